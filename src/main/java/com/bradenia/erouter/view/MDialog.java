/*
 * An activity that first shows a panel of three radio choices and then a help pager whose pages
 * follow the chosen option. The OK button moves from the panel into the pager and then page by
 * page, and it closes the activity once the page listener has given it the last-page label. The
 * back button returns from the pager to the panel, or closes the activity when the panel is
 * already showing. The selection layout's visibility is the only state that tells the two phases
 * apart.
 */
package com.bradenia.erouter.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.HelpFragmentAdapter;

public class MDialog extends FragmentActivity implements View.OnClickListener {

	private HelpViewpager viewPagerLearn;
	private HelpFragmentAdapter pageAdapter;
	private RadioButton radio_aa;
	private RadioButton radio_ae;
	private RadioButton radio_re;
	private LinearLayout viewpaireSelectionLayout;
	private FragmentManager fragmentManage;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mselectdialog_layout);
		viewpaireSelectionLayout = (LinearLayout) this.findViewById(R.id.view_select);
		// The layout must hold a HelpViewpager at this id, or the cast throws.
		viewPagerLearn = (HelpViewpager) this.findViewById(R.id.viewpager_help);

		this.findViewById(R.id.dialog_ok).setOnClickListener(this);
		this.findViewById(R.id.back_notnotice).setOnClickListener(this);

		radio_aa = (RadioButton) this.findViewById(R.id.radio_aa);
		radio_ae = (RadioButton) this.findViewById(R.id.radio_ae);
		radio_re = (RadioButton) this.findViewById(R.id.radio_re);

		fragmentManage = this.getSupportFragmentManager();
		pageAdapter = new HelpFragmentAdapter(fragmentManage);
		viewPagerLearn.setAdapter(pageAdapter);
		viewPagerLearn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Button mButton = (Button) findViewById(R.id.dialog_ok);
				// the last page turns the button into the finish button
				if (arg0 == pageAdapter.getCount() - 1) {
					mButton.setText("尽情使用吧");
				} else {
					mButton.setText("下一步");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.dialog_ok) {

			// Closing depends on the label text alone, and finish() returns normally, so the steps
			// below still run for this click.
			if ("尽情使用吧".equals(((Button) v).getText().toString())){
				MDialog.this.finish();
			}

			((Button) this.findViewById(R.id.back_notnotice)).setText("重新选择");
			if (viewpaireSelectionLayout.getVisibility() == View.VISIBLE) {
				viewpaireSelectionLayout.setVisibility(View.INVISIBLE);
				viewPagerLearn.setVisibility(View.VISIBLE);
				// Defaults to aa when no radio button is checked.
				HelpFragmentAdapter.PairSelection selection = HelpFragmentAdapter.PairSelection.aa;
				if (radio_aa.isChecked()) {
					selection = HelpFragmentAdapter.PairSelection.aa;
				} else if (radio_ae.isChecked()) {
					selection = HelpFragmentAdapter.PairSelection.ae;
				} else if (radio_re.isChecked()) {
					selection = HelpFragmentAdapter.PairSelection.re;
				}

				pageAdapter.setSelection(selection);
				// The pager starts at its first page for each new selection.
				viewPagerLearn.setCurrentItem(0);
			}
			else{
				// Advances the pager toward the next page.
				viewPagerLearn.arrowScroll(View.FOCUS_FORWARD);
			}

		}
		else if (v.getId() == R.id.back_notnotice) {
			((Button) v).setText("重新选择");
			// From the pager, this goes back to the panel and restores the OK button's first
			// label; from the panel, it leaves the activity.
			if (viewpaireSelectionLayout.getVisibility() == View.INVISIBLE) {
				viewpaireSelectionLayout.setVisibility(View.VISIBLE);
				viewPagerLearn.setVisibility(View.INVISIBLE);
				((Button) this.findViewById(R.id.dialog_ok)).setText("下一步");
			} else {
				MDialog.this.finish();
			}

		}
		
	}

	public void finishDialog(View view) {
		MDialog.this.finish();
	}

}
