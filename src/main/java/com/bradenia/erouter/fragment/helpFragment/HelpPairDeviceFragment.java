/*
 * Help page for pairing a device: onCreateView reads the pair selection back from the arguments
 * and shows the matching pairing image on the detail button.
 */
package com.bradenia.erouter.fragment.helpFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.HelpFragmentAdapter;

public class HelpPairDeviceFragment extends HelpBaseFragment {
	
	/**
	 * Last instance built by newInstance; every call replaces it.
	 */
	static HelpPairDeviceFragment helpPairDeviceFragment;
	private HelpFragmentAdapter.PairSelection pairSelection;
	
	/**
	 * The selection is set on the field after construction and kept in the fragment arguments,
	 * which onCreateView reads back, so a recreated fragment keeps it.
	 */
	public static HelpPairDeviceFragment newInstance(HelpFragmentAdapter.PairSelection p) {
		helpPairDeviceFragment = new HelpPairDeviceFragment();
		helpPairDeviceFragment.pairSelection = p;
		helpPairDeviceFragment.setPairSelection(p);
		return helpPairDeviceFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the value that setPairSelection stored, replacing the field's copy.
		pairSelection = getPairSelection();
		View rootView = inflater.inflate(R.layout.layout_learn_pairdevice, null);
		// The image is set on this button per case below; any value without a case keeps the
		// layout's image.
		ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.detail_image);
		
		// refresh image
		switch (pairSelection) {
		case aa:
			imageButton.setImageResource(R.drawable.aa_pair);
			break;
		case ae:
			imageButton.setImageResource(R.drawable.ae_pair);
			break;
		case re:
			imageButton.setImageResource(R.drawable.re_pair);
			break;
		}
		
		return rootView;
	}

	@Override
	public void playInAnim() {
	}

}
