package com.bradenia.erouter.fragment.helpFragment;

import android.support.v4.app.Fragment;

/**
 * Subclasses must supply playInAnim; reset does nothing unless overridden.
 */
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
	
}
