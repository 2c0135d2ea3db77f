/*
 * Base for the help pages: subclasses must supply playInAnim, may override the empty reset, and
 * share the pair selection through the fragment arguments.
 */
package com.bradenia.erouter.fragment.helpFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bradenia.erouter.adapter.HelpFragmentAdapter;

abstract public class HelpBaseFragment extends Fragment {

	/**
	 * reset Screen
	 */
	public void reset() {
	}

	/**
	 * initiate the In Anim
	 */
	public abstract void playInAnim();

	/**
	 * 配对选择存进参数，系统重建的页也能取回
	 */
	void setPairSelection(HelpFragmentAdapter.PairSelection p) {
		Bundle args = new Bundle();
		// The getter reads this same key, so both must change together.
		args.putSerializable("pairSelection", p);
		setArguments(args);
	}

	HelpFragmentAdapter.PairSelection getPairSelection() {
		return (HelpFragmentAdapter.PairSelection) getArguments().getSerializable("pairSelection");
	}
	
}
