/*
 * Cache of one row's child views. get looks the id up in the holder's SparseArray and falls back
 * to findViewById, storing the result for later calls on the same recycled row.
 */
package com.bradenia.erouter.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 一行的控件缓存，存放在该行View的tag中
 */
public class CommonViewHolder {

	private SparseArray<View> views = new SparseArray<View>();

	/**
	 * 取该行中id对应的控件，第一次查找后缓存
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(CommonViewHolder commonViewHolder, View currentView, int id) {
		View view = commonViewHolder.views.get(id);
		if (view == null) {
			view = currentView.findViewById(id);
			commonViewHolder.views.put(id, view);
		}
		return (T) view;
	}
}
