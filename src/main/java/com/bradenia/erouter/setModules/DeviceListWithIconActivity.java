/*
 * Shows devices in one of two modes, chosen by the boolean "Extra" intent flag: the current
 * blacklist, or a picker of devices to add to it. In blacklist mode a long press removes a row.
 * The menu's new action fetches devices not on the blacklist and opens this same activity in
 * picker mode for a result; the picked id is looked up in the LitePal store and appended. Every
 * change edits deviceInfolist first and records the device and direction in tempDeviceInfo and
 * isAdd. It then sends all MAC addresses to the router, and the handler either persists the flag
 * on success or reverses the list edit.
 */
package com.bradenia.erouter.setModules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.CommonAdapter;
import com.bradenia.erouter.adapter.CommonViewHolder;
import com.bradenia.erouter.channel.api.IOnSearchDeviceInfoResult;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.DHCPWifi;
import com.bradenia.erouter.channel.until.lanEntity.PreventnetInfo;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.gc.materialdesign.widgets.Dialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DeviceListWithIconActivity extends ListenChannelBaseActivity {
    private boolean isBlackList = true;//是否是黑名单列表
    private ListView blackListDeviceList;
    /**
     * Used both as the request code for the picker activity and as the message code that the
     * handler's second branch switches on for router replies.
     */
    private static final int REQUEST_CODE_BLACKLIST = 2;
    /**
     * Result extra keys; setDataBack stores the picked device's id, as a string, under ADD_SSID.
     */
    private static final String ADD_RESULT = "add_result";
    private static final String ADD_SSID = "add_ssid";
    private Context ctx;

    /**
     * Backing list shared by the adapter, the dialogs and the handler; each edit is followed by
     * notifyDataSetChanged so the rows match it.
     */
    private List<DeviceInfo> deviceInfolist;
    /**
     * Device of the pending router change, set by removeFromBlackList or onActivityResult and read
     * by the handler to persist its flag or undo the edit.
     */
    private DeviceInfo tempDeviceInfo;
    /**
     * Direction of the pending change, true after an add and false after a removal; the handler
     * uses it to pick the flag value to save or the inverse list edit.
     */
    private boolean isAdd = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_device_list_with_icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept for the Toasts shown from the handler and the device search callback.
        ctx = this;
        Intent intent =getIntent();
        // A missing extra defaults to blacklist mode; getDHCP passes false to open picker mode.
        isBlackList = intent.getBooleanExtra("Extra", true);
        if (isBlackList){

            setTitle("黑名单列表");
        }else {
            setTitle("选择设备加入黑名单");
        }
        super.onCreate(savedInstanceState);
        blackListDeviceList = (ListView) findViewById(R.id.listView);

        if(isBlackList){
            getIntent();
            deviceInfolist=new ArrayList<DeviceInfo>();
            // Blacklist rows come from the caller's "blackListInfo" extra, and the adapter is
            // bound to this same list object, so later edits to deviceInfolist appear after a
            // notify.
            deviceInfolist = (ArrayList<DeviceInfo>)intent.getSerializableExtra("blackListInfo");
            blackListDeviceList.setAdapter(new CommonAdapter<DeviceInfo>(DeviceListWithIconActivity.this, deviceInfolist, R.layout.device_list_withicon) {
                @Override
                public void setViewData(CommonViewHolder commonViewHolder, View currentView, DeviceInfo item) {
                    // The icon id is reset to 0 before setDeviceInfoIcon, so a row keeps the
                    // default device icon whenever that call leaves the id at 0.
                    item.setIconid(0);
                    ManageDeviceInfo.setDeviceInfoIcon(item);
                    ImageView icon = (ImageView) commonViewHolder.get(commonViewHolder, currentView, R.id.icon);
                    icon.setImageResource(R.drawable.ic_main_device);
                    if (item.getIconid() != 0) {
                        Drawable drawable = getResources().getDrawable(item.getIconid());
                        if(drawable!=null) icon.setImageDrawable(drawable);
                    }

                    TextView textView = (TextView) commonViewHolder.get(commonViewHolder,currentView,R.id.text1);
                    // A non-empty alias wins; a null or empty alias falls back to the device name.
                    if(item.getAlias()==null||"".equals(item.getAlias())){
                        textView.setText(item.getName());
                    }else {
                        textView.setText(item.getAlias());
                    }

                    TextView textView4 = (TextView) commonViewHolder.get(commonViewHolder,currentView,R.id.text4);

                    // A null or empty MAC is shown as fixed placeholder text.
                    if(item.getMacAdress()==null||"".equals(item.getMacAdress())){
                        textView4.setText("00:00:00");
                    }else {
                        textView4.setText(item.getMacAdress());
                    }
                }
            });
        // Short taps do nothing in blacklist mode; only a long press acts on a row.
        blackListDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                return;
            }
        });
            blackListDeviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press opens the removal confirmation for the row at this position.
                    showDeleteDialog(view,position,id);
                    return false;
                }
            });
        }else {
            getIntent();
            deviceInfolist=new ArrayList<DeviceInfo>();
            // Picker rows come from the "DHCP" extra, which getDHCP fills with a serialized
            // DeviceInfo list.
            deviceInfolist = (ArrayList<DeviceInfo>)intent.getSerializableExtra("DHCP");
            blackListDeviceList.setAdapter(new CommonAdapter<DeviceInfo>(DeviceListWithIconActivity.this, deviceInfolist, R.layout.device_list_withicon) {
                @Override
                public void setViewData(CommonViewHolder commonViewHolder, View currentView, DeviceInfo item) {
                    item.setIconid(0);
                    ManageDeviceInfo.setDeviceInfoIcon(item);
                    ImageView icon = (ImageView) commonViewHolder.get(commonViewHolder, currentView, R.id.icon);
                    icon.setImageResource(R.drawable.ic_main_device);
                    if (item.getIconid() != 0) {
                        Drawable drawable = getResources().getDrawable(item.getIconid());
                        if(drawable!=null) icon.setImageDrawable(drawable);
                    }

                    TextView textView = (TextView) commonViewHolder.get(commonViewHolder,currentView,R.id.text1);
                    if(item.getAlias()==null||"".equals(item.getAlias())){
                        textView.setText(item.getName());
                    }else {
                        textView.setText(item.getAlias());
                    }
                    TextView textView2 = (TextView) commonViewHolder.get(commonViewHolder,currentView,R.id.text2);
                    TextView textView3 = (TextView) commonViewHolder.get(commonViewHolder,currentView,R.id.text3);
                    TextView textView4 = (TextView) commonViewHolder.get(commonViewHolder,currentView,R.id.text4);

                    if(item.getMacAdress()==null||"".equals(item.getMacAdress())){
                        textView4.setText("00:00:00");
                    }else {
                        textView4.setText(item.getMacAdress());
                    }
                    // Every picker row shows the same two status labels, whatever the item.
                    textView2.setText("白名单设备");
                    textView2.setTextColor(getResources().getColor(R.color.common_text_color));
                    textView3.setText("已经连接");
                }
            });
            blackListDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap asks for confirmation before the device is returned to the calling
                    // screen.
                    showAddDialog(view, position,id);
                    return;
                }
            });
        }
    }


/**
 * Confirms removing the row at position; accepting sets isAdd false, removes the device locally
 * and then pushes the shortened list to the router.
 */
private void showDeleteDialog( View view, final int position, long id) {

    // On API 21 and later the platform AlertDialog is used; older versions use the material-design
    // Dialog, whose accept label is set only after show().
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否从黑名单列表中移除");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.setPositiveButton("移除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isAdd = false;
                // Removal happens before the router call; if the router rejects it, the handler
                // appends the device back at the end, so [A,B,C] minus B gives [A,C], and a failed
                // reply gives [A,C,B].
                removeFromBlackList(position);
                setPreventList();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }else{
        // A null or empty alias falls back to the name here.
        final Dialog dialog = new Dialog(DeviceListWithIconActivity.this, "移除黑名单设备", "是否从黑名单列表中移除"+(TextUtils.isEmpty(deviceInfolist.get(position).getAlias()) ? deviceInfolist.get(position).getName() : deviceInfolist.get(position).getAlias()) + "");
        LayoutInflater.from(DeviceListWithIconActivity.this);
        dialog.addCancelButton("取消");
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAdd = false;
                removeFromBlackList(position);
                setPreventList();
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
        // Replaces the dialog's default accept label after it is shown.
        dialog.getButtonAccept().setText("移除");
    }
}

/**
 * Saves the device in tempDeviceInfo before dropping it, so the handler can persist its flag or
 * restore it; remove(Object) drops the first element equal to it.
 */
private void removeFromBlackList(int position){
    tempDeviceInfo=deviceInfolist.get(position);
    deviceInfolist.remove(tempDeviceInfo);
    CommonAdapter commonAdapter= (CommonAdapter)blackListDeviceList.getAdapter();
    commonAdapter.notifyDataSetChanged();
}

/**
 * Builds the confirmation text from the alias, or the name, of the row at position; name stays
 * empty if the list or that entry is null.
 */
private void showAddDialog( View view, final int position, long id) {

    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String name="";
        if(deviceInfolist!=null){
            if(deviceInfolist.get(position)!=null){
                if(TextUtils.isEmpty(deviceInfolist.get(position).getAlias())){
                    name=deviceInfolist.get(position).getName();
                }
                else{
                    name=deviceInfolist.get(position).getAlias();
                }
            }
        }

        builder.setTitle("是否添加"+name+"到黑名单列表");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepting ends this picker and hands the device back through setDataBack.
                setDataBack(position);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }else{
        String name="";
        if(deviceInfolist!=null){
            if(deviceInfolist.get(position)!=null){
                if(TextUtils.isEmpty(deviceInfolist.get(position).getAlias())){
                    name=deviceInfolist.get(position).getName();
                }
                else{
                    name=deviceInfolist.get(position).getAlias();
                }
            }
        }
        final Dialog dialog = new Dialog(DeviceListWithIconActivity.this, "加入黑名单", "是否添加"+name+"到黑名单列表");
        LayoutInflater.from(DeviceListWithIconActivity.this);
        dialog.addCancelButton("取消");
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDataBack(position);
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
        dialog.getButtonAccept().setText("加入");
    }
}

/**
 * Returns the picked device to the blacklist screen with ADD_RESULT true and its id as text, for
 * example id 17 becomes "17", then finishes; onActivityResult uses that text as a database id.
 */
private void setDataBack(int position){
    Intent result=new Intent();
    result.putExtra(ADD_RESULT,true);
    result.putExtra(ADD_SSID,deviceInfolist.get(position).getId()+"");
    setResult(Activity.RESULT_OK,result);
    finish();
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only blacklist mode inflates the menu, so a picker instance shows no add action.
        if(isBlackList) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_device_list_with_icon, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag=false;
        int id = item.getItemId();
        // action_new starts the device search in blacklist mode, and returns true to mark the item
        // handled; other items go to the base class.
        if (id == R.id.action_new) {
            //跳转添加
            if(isBlackList) {
                getDHCP();
            }
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }


    /**
     * Asks ManageDeviceInfo for all devices not on the blacklist. On success it opens a
     * picker-mode copy of this activity with that list under "DHCP", and the choice comes back in
     * onActivityResult. On failure it only shows a Toast.
     */
    private void getDHCP() {
        ManageDeviceInfo manageDeviceInfo=new ManageDeviceInfo(this);
        manageDeviceInfo.getAllDeviceInfoListWithOutBlackList(new IOnSearchDeviceInfoResult() {
            @Override
            public void OnSearchResult(boolean flag, List<DeviceInfo> deviceInfoList) {
                if(flag){
                    Intent intent=new Intent(DeviceListWithIconActivity.this,DeviceListWithIconActivity.class);
                    intent.putExtra("Extra", false);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DHCP", (Serializable) deviceInfoList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,REQUEST_CODE_BLACKLIST);
                }
                else {
                    Toast.makeText(ctx, "获取设备列表失败,请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode alone, so any RESULT_OK result lands here; a cancelled picker
        // leaves the list unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                String ssid=data.getStringExtra(ADD_SSID);
                // A null or empty id means nothing was picked.
                if(ssid==null||ssid.equals("")) break;
                // Looks up the full DeviceInfo by id in the LitePal store; only the first match is
                // used, and no match means no change.
                List<DeviceInfo> blacklist= DataSupport.where("id = ?",ssid).find(DeviceInfo.class);


                if (blacklist != null && blacklist.size() > 0) {
                    tempDeviceInfo = blacklist.get(0);
                    // The device is appended locally and marked as an add before the router push;
                    // the handler removes it again if the router rejects it.
                    deviceInfolist.add(tempDeviceInfo);
                    isAdd=true;
                    setPreventList();
                    CommonAdapter commonAdapter= (CommonAdapter)blackListDeviceList.getAdapter();
                    commonAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Sends the whole current blacklist to the router as MAC addresses, one per entry in list
     * order, so two devices give two MACs. An empty list is sent as one empty string rather than
     * no entries, and a null list sends an empty list.
     */
    private void setPreventList(){
        PreventnetInfo preventnetInfo = new PreventnetInfo();
        List<String> blackListString=new ArrayList<String>();
        if(deviceInfolist!=null){
            if(deviceInfolist.size()==0){
                blackListString.add("");
            }else if(deviceInfolist.size()>0){
                for(int i=0;i<deviceInfolist.size();i++){
                    blackListString.add(deviceInfolist.get(i).getMacAdress());
                }
            }
        }
        preventnetInfo.setBlackList(blackListString);
        String [] sFrame = null;
        // The encoder returns a frame array whose [1] and [0] are passed to ERouterGetTask in that
        // order; a null result means no request is made.
        sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_PREVENTNET, preventnetInfo.buildCMD());
        if (sFrame != null) {
            // The handler and REQUEST_CODE_BLACKLIST are handed to the task, matching the handler
            // branch that reads a Boolean reply as success or failure.
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, true,handler, sFrame[1], sFrame[0], REQUEST_CODE_BLACKLIST);
            eRouterGetTask.execute();
        }
    }


    /**
     * Created with the activity on the main thread, so it is bound to the main looper and may
     * update the list views directly.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch (msg.what) {
                // Message 1 expects a DHCPWifi; a Boolean or null object shows a failure Toast.
                case 1:
                    if (msgObj instanceof Boolean || msgObj == null) {
                        Toast.makeText(ctx,"获取DHCP信息失败,请重试!",Toast.LENGTH_SHORT).show();
                    } else {
                        if (msgObj instanceof DHCPWifi) {
                            List<String> lst=new ArrayList<String>();
                            String sIp,sMac,sName="";
                            for (int i = 0;i <= ((DHCPWifi) msgObj).getDhcplist().size()-1; i++){
                                sMac =((DHCPWifi) msgObj).getDhcplist().get(i).get("mac");
                                sName=((DHCPWifi) msgObj).getDhcplist().get(i).get("name");
                                sIp =((DHCPWifi) msgObj).getDhcplist().get(i).get("ip");
                                // Each lease becomes "name|mac"; for example, name "pc" with mac
                                // "aa:bb:cc" gives "pc|aa:bb:cc".
                                lst.add(sName+"|"+sMac);
                            }
                            Intent intent=new Intent(DeviceListWithIconActivity.this,DeviceListWithIconActivity.class);
                            intent.putExtra("Extra", false);
                            // Opens a picker-mode copy of this activity, passing the strings as a
                            // string array list under "DHCP".
                            intent.putStringArrayListExtra("DHCP",(ArrayList)lst);
                            startActivityForResult(intent,REQUEST_CODE_BLACKLIST);
                        }
                    }
                    break;
                case REQUEST_CODE_BLACKLIST:

                    // Any reply that is not a Boolean, including null, counts as failure and
                    // reverses the pending edit: an added device is removed, and a removed device
                    // is appended again.
                    if (!(msgObj instanceof Boolean) || msgObj == null) {
                        Toast.makeText(ctx,"设置设备,请重试!",Toast.LENGTH_SHORT).show();
                        if(isAdd) {
                            deviceInfolist.remove(tempDeviceInfo);
                        }else {
                            deviceInfolist.add(tempDeviceInfo);
                        }
                    } else {
                        Boolean isSuccess = (Boolean) msgObj;
                        if (isSuccess) {
                            Toast.makeText(ctx,"设置成功!",Toast.LENGTH_SHORT).show();
                            // On success the new flag is saved in memory and in the database row
                            // with tempDeviceInfo's id, as "1" for an add and "0" for a removal.
                            tempDeviceInfo.setAddToBlackList(isAdd);
                            ContentValues values = new ContentValues();
                            values.put("isAddToBlackList", isAdd ? "1" : "0");
                            DataSupport.update(DeviceInfo.class, values, tempDeviceInfo.getId());
                        }else {
                            Toast.makeText(ctx,"设置失败,请重试!",Toast.LENGTH_SHORT).show();
                            // A false reply reverses the pending edit, in the same way as a
                            // non-Boolean reply.
                            if(isAdd) {
                                deviceInfolist.remove(tempDeviceInfo);
                            }else {
                                deviceInfolist.add(tempDeviceInfo);
                            }
                        }
                    }
                    // The adapter is refreshed in every outcome, so a reversal also shows on
                    // screen.
                    CommonAdapter commonAdapter= (CommonAdapter)blackListDeviceList.getAdapter();
                    commonAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
