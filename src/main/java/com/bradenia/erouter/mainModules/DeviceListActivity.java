/*
 * Lists the devices of the current router and opens DeviceActivity for a tapped row, passing that
 * device's id as the "id" extra. The list is fetched again on every onResume through
 * ManageDeviceInfo. OnSearchResult gives the new list to both the field and the adapter; a failed
 * fetch keeps the previous list and shows a toast.
 */
package com.bradenia.erouter.mainModules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.DeviceListAdapter;
import com.bradenia.erouter.channel.api.IOnSearchDeviceInfoResult;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前路由器的所有设备，点击进入设备详情
 */
public class DeviceListActivity extends ListenChannelBaseActivity implements
		IOnSearchDeviceInfoResult {
	private ListView deviceListView;
	private DeviceListAdapter deviceListAdapter;
	private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceListView = (ListView) findViewById(R.id.device_listView);
		deviceListAdapter = new DeviceListAdapter(this, deviceInfos);
		deviceListView.setAdapter(deviceListAdapter);
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DeviceListActivity.this,
						DeviceActivity.class);
				// deviceInfos is the same list the adapter holds after OnSearchResult, so position
				// points at the row that was tapped.
				intent.putExtra("id", deviceInfos.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume shows devices changed on another screen when the user returns
		// here.
		ManageDeviceInfo manageDeviceInfo = new ManageDeviceInfo(this);
		manageDeviceInfo.getAllDeviceInfoList(this);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_device_list;
	}

	@Override
	public void OnSearchResult(boolean ifSuccess, List<DeviceInfo> result) {
		if (ifSuccess) {
			deviceInfos = result;
			deviceListAdapter.setDeviceinfo(deviceInfos);
			deviceListAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "获取设备列表失败,请重试!", Toast.LENGTH_SHORT).show();
		}
	}
}
