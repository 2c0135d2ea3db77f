package com.bradenia.erouter.loadModules;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bradenia.erouter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void launcherOpensOnItsLoadingLayout() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.load_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.guide_layout).getVisibility());
	}
}
