/*
 * Help page describing the device: the pair selection, set by newInstance and kept in the
 * arguments, chooses which of three layouts onCreateView inflates and returns.
 */
package com.bradenia.erouter.fragment.helpFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.HelpFragmentAdapter;

public class HelpKnowDeviceFragment extends HelpBaseFragment {

	static HelpKnowDeviceFragment helpKnowDeviceFragment;
	private HelpFragmentAdapter.PairSelection pairSelection;
	
	/**
	 * Also records the created fragment in the static field, replacing the one before.
	 */
	public static HelpKnowDeviceFragment newInstance(HelpFragmentAdapter.PairSelection p) {
		helpKnowDeviceFragment = new HelpKnowDeviceFragment();
		helpKnowDeviceFragment.pairSelection = p;
		helpKnowDeviceFragment.setPairSelection(p);
		return helpKnowDeviceFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pairSelection = getPairSelection();
		View rootView = inflater.inflate(R.layout.layout_learn_knowdevice, null);
		
		// Case aa inflates the same layout as the default above; ae and re swap in their own
		// layouts, replacing the first view.
		switch (pairSelection) {
		case aa:
			rootView = inflater.inflate(R.layout.layout_learn_knowdevice, null);
			break;
		case ae:
			rootView = inflater.inflate(R.layout.layout_learn_knowdevice_ae, null);
			break;
		case re:
			rootView = inflater.inflate(R.layout.layout_learn_knowdevice_re, null);
			break;
		}
		
		return rootView;
	}

	@Override
	public void playInAnim() {
	}

}
