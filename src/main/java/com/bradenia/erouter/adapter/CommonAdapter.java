/*
 * Generic list adapter base. Rows are counted and fetched from mList, and each row view is
 * inflated from layoutId once and then recycled through convertView. A CommonViewHolder kept in
 * the view's tag caches the child views already looked up. getView passes the holder, view, item
 * and position to the four-argument setViewData, which by default drops the position and calls the
 * abstract three-argument version that subclasses implement.
 */
package com.bradenia.erouter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行加载layoutId，由子类在setViewData中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	protected int layoutId;

	public CommonAdapter(Context context, List<T> list, int layoutId) {
		this.mContext = context;
		this.mList = list;
		this.layoutId = layoutId;
	}

	/**
	 * Only swaps the list reference; the list view refreshes after notifyDataSetChanged is called.
	 */
	public void setmList(List<T> list) {
		this.mList = list;
	}

	/**
	 * Clears the held list itself, so a caller sharing that list sees it empty too.
	 */
	public void clearAllItem() {
		mList.clear();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is its position, so an id changes when items are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder commonViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			commonViewHolder = new CommonViewHolder();
			convertView.setTag(commonViewHolder);
		} else {
			// A recycled view always comes from the inflate branch above, so its tag is the holder
			// set there.
			commonViewHolder = (CommonViewHolder) convertView.getTag();
		}
		setViewData(commonViewHolder, convertView, getItem(position), position);
		return convertView;
	}

	/**
	 * 填充一行
	 */
	public abstract void setViewData(CommonViewHolder commonViewHolder, View currentView, T item);

	/**
	 * 填充一行，需要位置时重写
	 */
	public void setViewData(CommonViewHolder commonViewHolder, View currentView, T item, int position) {
		setViewData(commonViewHolder, currentView, item);
	}
}
