/*
 * Backs a ListView of DeviceInfo entries, one row per list element, each showing an icon and a
 * label. getView reuses inflated rows through the ViewHolder kept in the view's tag. On every bind
 * it recomputes the item's icon id via ManageDeviceInfo and fills a missing alias or name on the
 * DeviceInfo object itself, so the shared list is modified as it is shown. setDeviceinfo swaps the
 * backing list but does not call notifyDataSetChanged itself.
 */
package com.bradenia.erouter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.model.DeviceInfo;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    Context context;
    /**
     * Held by reference, so getCount and getView read whatever the list holds at the time of the
     * call.
     */
    List<DeviceInfo> deviceInfos;



    public DeviceListAdapter(Context context, List<DeviceInfo> deviceInfos) {
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.deviceInfos=deviceInfos;

    }

    @Override
    public int getCount() {
        return deviceInfos.size();
    }

    @Override
    public DeviceInfo getItem(int position) {
        return deviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img_device_list_item_icon);
            viewHolder.mTxt = (TextView) convertView.findViewById(R.id.textView_device_list_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon id is zeroed before the lookup so that a nonzero id afterwards comes from this
        // bind and not an earlier one; if it stays 0, the default device icon set just below
        // remains.
        deviceInfos.get(position).setIconid(0);
        ManageDeviceInfo.setDeviceInfoIcon(deviceInfos.get(position));
        viewHolder.mImg.setImageResource(R.drawable.ic_main_device);
        if (deviceInfos.get(position).getIconid()!=0){
            Drawable drawable = context.getResources().getDrawable(deviceInfos.get(position).getIconid());
            if (drawable!=null){
                viewHolder.mImg.setImageDrawable(drawable);
            }

        }
        // A null alias becomes empty and a null name becomes a fixed placeholder, so the label
        // choice below never calls equals on null; for example, an item with alias "" and name
        // "Router" shows "Router".
        if (deviceInfos.get(position).getAlias()==null){
            deviceInfos.get(position).setAlias("");
        }
        if (deviceInfos.get(position).getName()==null){
            deviceInfos.get(position).setName("未知");
        }
        String showtxt=deviceInfos.get(position).getAlias().equals("") ? deviceInfos.get(position).getName() : deviceInfos.get(position).getAlias() ;
        viewHolder.mTxt.setText(showtxt);


        return convertView;
    }

    public static class ViewHolder {
        ImageView mImg;
        TextView mTxt;
    }

    public void setDeviceinfo(List<DeviceInfo> deviceinfo) {
        this.deviceInfos = deviceinfo;
    }
}
