/*
 * Help page showing one fixed layout, whatever the pair selection; its entry animation does
 * nothing.
 */
package com.bradenia.erouter.fragment.helpFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradenia.erouter.R;

public class HelpConfirmNetFragment extends HelpBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// Inflated without a parent, so the container's layout parameters are not applied to the
		// root view.
		View rootView = inflater.inflate(R.layout.layout_learn_confirmnet, null);
		return rootView;
	}

	@Override
	public void playInAnim() {
	}

}
