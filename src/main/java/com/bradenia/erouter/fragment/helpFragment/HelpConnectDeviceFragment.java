/*
 * Help page for connecting a device: newInstance stores the pair selection, and onCreateView reads
 * it from the arguments to choose which image the detail button shows.
 */
package com.bradenia.erouter.fragment.helpFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.HelpFragmentAdapter;

public class HelpConnectDeviceFragment extends HelpBaseFragment {

	/**
	 * Holds the most recent instance built by newInstance; each call overwrites it.
	 */
	static HelpConnectDeviceFragment helpConnectDeviceFragment;
	private HelpFragmentAdapter.PairSelection pairSelection;
	
	/**
	 * The selection is kept in the fragment arguments too, so a fragment recreated by the system
	 * reads it back in onCreateView.
	 */
	public static HelpConnectDeviceFragment newInstance(HelpFragmentAdapter.PairSelection p) {
		helpConnectDeviceFragment = new HelpConnectDeviceFragment();
		helpConnectDeviceFragment.pairSelection =  p;
		helpConnectDeviceFragment.setPairSelection(p);
		return helpConnectDeviceFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Overwrites the field set in newInstance with the same value taken from the arguments.
		pairSelection = getPairSelection();
		View rootView = inflater.inflate(R.layout.layout_learn_connectdevice, null);
		ImageButton detailImage = (ImageButton) rootView.findViewById(R.id.detail_view);
		
		// Each case picks its own connect image; for any value without a case the button keeps the
		// layout's default image.
		switch (pairSelection) {
		case aa:
			detailImage.setImageResource(R.drawable.aa_connect);
			break;
		case ae:
			detailImage.setImageResource(R.drawable.ae_connect);
			break;
		case re:
			detailImage.setImageResource(R.drawable.re_connect);
			break;
		}
		
		return rootView;
	}

	@Override
	public void playInAnim() {
	}
}
