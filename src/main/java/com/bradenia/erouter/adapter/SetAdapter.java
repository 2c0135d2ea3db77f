/*
 * Feeds a list of setting labels to a list view and lets a listener color the row at currentPosion
 * differently from the others. Instances come only from getInstance, which builds a new adapter on
 * each call and records the row layout in a static field shared by all instances. getView inflates
 * a fresh row on every call and uses a separate layout for empty labels.
 */
package com.bradenia.erouter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.erouter.R;

public class SetAdapter extends BaseAdapter {

    static int itemLayoutid;
    private final LayoutInflater mInflater;
    String[] setitem;
    private int currentPosion=0;
    private OnAdapterClickListener onclickListener;
    private static SetAdapter setAdapter;

    //itemviewid指定的是adapter这一item的布局
    private SetAdapter(Context context,String[] setitem) {
        mInflater = LayoutInflater.from(context);
        this.setitem = setitem;
    }

    public static SetAdapter getInstance(int itemviewid, Context context,String[] setitem){
        setAdapter=new SetAdapter(context,setitem);
        itemLayoutid=itemviewid;
        return setAdapter;
    }

    @Override
    public int getCount() {
        return setitem.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // The root view of itemLayoutid must be a TextView for this cast to succeed.
            convertView = mInflater.inflate(itemLayoutid, null);
            TextView textview=(TextView) convertView;
            if (setitem[position].equals("")){
                convertView = mInflater.inflate(R.layout.setlist_item_textview_dev, null);
            }else {
                textview.setText(setitem[position]);
            }

            if (onclickListener!=null){
                // currentPosion starts at 0, so until setCurrentPosion is called the first row
                // gets OnThisItemColor.
                if (position==currentPosion){
                    onclickListener.OnThisItemColor(convertView);
                }else {
                    onclickListener.OnOtherItemColor(convertView);
                }
            }

        return convertView;
    }


    public interface OnAdapterClickListener {

        void OnThisItemColor(View view);
        void OnOtherItemColor(View view);

    }

    public void setOnclickListener(OnAdapterClickListener onclickListener){
        this.onclickListener = onclickListener;
    }

    public void setCurrentPosion(int currentPosion) {
        this.currentPosion = currentPosion;
    }

}
