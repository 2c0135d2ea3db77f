/*
 * Drives a RecyclerView of devices from a list of DeviceInfo, each cell showing a label and an
 * icon. onCreateViewHolder inflates a cell and stores its two views in the holder.
 * onBindViewHolder sets the label, resolves the icon through ManageDeviceInfo and wires a tap on
 * the icon to the OnItemSelectedListener with the bound position.
 */
package com.bradenia.erouter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.model.DeviceInfo;

import java.util.List;

public class RecyAdapter extends RecyclerView.Adapter<RecyAdapter.ViewHolder> {


    private LayoutInflater mInflater;
    private Context context;
    private OnItemSelectedListener onItemSelettedListener;
    List<DeviceInfo> devielist;

    public RecyAdapter(Context context,List<DeviceInfo> devielist){
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.devielist=devielist;
    }

    @Override
    public RecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.device_list_item_hor, null, false);
        ViewHolder holder = new ViewHolder(v);
        holder.mImg = (ImageView) v.findViewById(R.id.icon);
        holder.mTxt = (TextView) v.findViewById(R.id.name);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // Requires every alias to be non-null, since equals is called on it directly; an empty
        // alias falls back to the name.
        String showtxt=devielist.get(position).getAlias().equals("") ? devielist.get(position).getName() : devielist.get(position).getAlias() ;
        holder.mTxt.setText(showtxt);
        holder.mImg.setImageResource(R.drawable.ic_main_device);

        // Zeroing the id first means only the lookup for this item can make it nonzero; otherwise
        // the default icon set just above stays.
        devielist.get(position).setIconid(0);
        ManageDeviceInfo.setDeviceInfoIcon(devielist.get(position));
        if (devielist.get(position).getIconid()!=0){
            Drawable drawable = context.getResources().getDrawable(devielist.get(position).getIconid());
            if (drawable!=null){
                holder.mImg.setImageDrawable(drawable);
            }

        }
        // The listener is read when the icon is tapped, so setOnItemSelettedListener has to be
        // called before then; it receives the position captured at bind time and the tapped view.
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelettedListener.onItemSelect(position,v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devielist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void setOnItemSelettedListener(OnItemSelectedListener onItemSelettedListener) {
        this.onItemSelettedListener = onItemSelettedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelect(int position, View view);
    }
}
