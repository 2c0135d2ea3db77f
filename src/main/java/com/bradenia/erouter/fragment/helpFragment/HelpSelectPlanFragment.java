/*
 * Help page that adds only an empty entry animation to the base.
 */
package com.bradenia.erouter.fragment.helpFragment;

public class HelpSelectPlanFragment extends HelpBaseFragment {

	@Override
	public void playInAnim() {
	}

}
