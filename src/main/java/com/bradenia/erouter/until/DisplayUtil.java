/*
 * Converts density-independent pixels to pixels for a context.
 */
package com.bradenia.erouter.until;

import android.content.Context;

/**
 * 尺寸单位转换
 */
public class DisplayUtil {

	/**
	 * dp 转为 px
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
