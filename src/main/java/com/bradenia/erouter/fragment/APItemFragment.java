package com.bradenia.erouter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.CommonAdapter;
import com.bradenia.erouter.adapter.CommonViewHolder;
import com.bradenia.erouter.channel.until.lanEntity.ApInfo;
import com.bradenia.erouter.channel.until.lanEntity.UDPAPInfo;

import java.util.ArrayList;

/**
 * Use the {@link APItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class APItemFragment extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Items can be UDPAPInfo or ApInfo. The adapter decides how to draw each one by its runtime
	 * type.
	 */
	private ArrayList<Object> apItems = new ArrayList<>();
	private CommonAdapter mAdapter;
	/**
	 * The fragment's ListView/GridView.
	 */
	private GridView mListView;
	private OnFragmentInteractionListener mListener;
    private boolean isFromSearch; 
    
    private Context context;

    private TextView ssid_parent;
	private TextView ip_tv_parent;
	private TextView mac_tv_parent;
	private LinearLayout topLayout;
	private TextView version_tv;

	/**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment APItemFragment.
     */
    public static APItemFragment newInstance(Context context,boolean isFromSearch,OnFragmentInteractionListener listener) {
        final APItemFragment f = new APItemFragment();
        f.setmListener(listener);
        f.isFromSearch=isFromSearch;
        f.context = context;
        f.mAdapter = new CommonAdapter(context, f.apItems,R.layout.ap_item_layout) {
			@Override
			public void setViewData(CommonViewHolder commonViewHolder, View currentView, Object item) {
			}
			@Override
			public void setViewData(CommonViewHolder commonViewHolder, View currentView,
					Object item,int position) {
				// The ApInfo branches also write the header views, so onCreateView must run before
				// the first item is drawn.
				super.setViewData(commonViewHolder, currentView, item, position);
				LinearLayout layout = (LinearLayout) currentView.findViewById(R.id.toplay);
				TextView ssid_tv = (TextView) currentView.findViewById(R.id.text_ap_ssid);
				TextView ip_tv = (TextView) currentView.findViewById(R.id.text_ap_ip);
				TextView mac_tv = (TextView)currentView.findViewById(R.id.text_ap_mac);
				TextView version_tv=(TextView) currentView.findViewById(R.id.version_tv);
				if (item instanceof UDPAPInfo) {
					UDPAPInfo udpItem = (UDPAPInfo) item;
					ssid_tv.setText(udpItem.getSsid());
					ip_tv.setText(udpItem.getAPiP());
					mac_tv.setText(udpItem.getMacAddr());
					version_tv.setText("");
				}else if(item instanceof ApInfo){
					ApInfo apInfo = (ApInfo) item;
					if(apInfo.isApFlag()){
						// A pair value of "0" shows "未配对" and clears the header. Any other pair
						// value shows the paired router's details.
						if("0".equals(apInfo.getPair())){
							ssid_tv.setText(apInfo.getSsid());
							ip_tv.setText("");
							mac_tv.setText(apInfo.getMacID());
							version_tv.setText(apInfo.getVersion());
							f.ssid_parent.setText("未配对");
							f.ip_tv_parent.setText("");
							f.mac_tv_parent.setText("");
						}else{
							ssid_tv.setText(apInfo.getSsid());
							ip_tv.setText("");
							mac_tv.setText(apInfo.getMacID());
							version_tv.setText(apInfo.getVersion());
							f.ssid_parent.setText(apInfo.getRouterSSID());
							f.ip_tv_parent.setText(apInfo.getRouterIP());
							f.mac_tv_parent.setText(apInfo.getRouterMACID());
						}
					}else {
						ssid_tv.setText(apInfo.getSsid());
						ip_tv.setText("");
						mac_tv.setText(apInfo.getMacID());
						version_tv.setText(apInfo.getVersion());
					}					
				}
			}
		};
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    public APItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_apitem, container, false);

        // Looks up android.R.id.content inside the fragment's own layout. The header is hidden
        // when the fragment is shown from a search.
        topLayout=(LinearLayout) view.findViewById(android.R.id.content);
        if(isFromSearch){
        	topLayout.setVisibility(View.GONE);
        }else{
        	topLayout.setVisibility(View.VISIBLE);
        }
		ssid_parent=(TextView)topLayout.findViewById(R.id.ssid_parent);
		ip_tv_parent=(TextView)topLayout.findViewById(R.id.ip_tv_parent);
		mac_tv_parent=(TextView)topLayout.findViewById(R.id.mac_tv_parent);
        
      
        mListView = (GridView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        
        // The empty view must be set before setEmptyText, which reads it back.
        mListView.setEmptyView(view.findViewById(android.R.id.empty));

        if(isFromSearch){
        	
 		   setEmptyText("搜索的扩展器将会展现在这里。点击它们可更改扩展器的网络名称和密码。"); 
         }else{
 	       setEmptyText("暂无数据");      
        }
        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);
        return view;
    }  
    
    public void setmListener(OnFragmentInteractionListener l){
    	mListener=l;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A listener passed to newInstance is replaced only when the activity itself
            // implements the interface. The instanceof test means the cast never throws.
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
        	mListener.onFragmentInteraction(apItems.get(position));
        }
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Text is set only when the empty view is a LinearLayout; otherwise nothing happens.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof LinearLayout) {

            TextView textView = (TextView) emptyView.findViewById(R.id.empty_detail);

            textView.setText(emptyText);
        }
    }

    /**
     * A UDPAPInfo with an IP already in the list is dropped. Only UDPAPInfo items are compared;
     * other items in the list are skipped.
     */
    public void addItem(Object item){

    	boolean findFlag = false;
    	if(item instanceof UDPAPInfo){
    		if(apItems.size()>0){
        		for (int w = 0; w <= apItems.size()-1; w++) {
        			UDPAPInfo udpapInfo = (UDPAPInfo)item;    
        			if(apItems.get(w) instanceof UDPAPInfo && ((UDPAPInfo)apItems.get(w)).getAPiP().equals(udpapInfo.getAPiP())){
        				findFlag=true;
        				break;
        			}
        		}
        		
        		if(!findFlag){
        			apItems.add(item);        	
        		}
        	}
        	else
        	{
    			apItems.add(item);        		
        	}
    	}else{
    		 apItems.add(item);
    		 // Only non-UDP items re-send the list. UDP adds rely on the adapter holding this same
    		 // list instance.
    		 mAdapter.setmList(apItems);
    	}

		 mAdapter.notifyDataSetChanged();
        
    }

    /**
     * When the first item is an ApInfo, it fills the header. If it is not an AP, it is removed
     * from items, which changes the caller's list.
     */
    public void addList(ArrayList<Object> items){
    	if (items != null && items.size()>0 ){
    		Object obj = items.get(0);
			if (obj instanceof ApInfo){
				ApInfo apInfo = (ApInfo) obj;
				ssid_parent.setText(apInfo.getSsid());
				ip_tv_parent.setText(apInfo.getSelfIP());
				mac_tv_parent.setText(apInfo.getMacID());
				if(!apInfo.isApFlag()){
					items.remove(0);
				}
			}
		}


        // The caller's list becomes the backing list itself, so later changes on either side are
        // shared.
        this.apItems = items;
        mAdapter.setmList(items);
        mAdapter.notifyDataSetChanged();
    }
    
    
    public void clearAllItem(){
    	mAdapter.clearAllItem();
    	mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Count as a decimal string, for example "3".
     */
    public String getItemCount() {
        return (""+mAdapter.getCount());
    }
  
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Object objectInfo);
    }
    
    
	
}
