/*
 * Presents a list of settings entries for the router or, in AP mode, for the extender. A tap on an
 * entry either opens a screen directly or sends a LAN request whose reply opens the matching
 * screen. The labels come from a string-array resource chosen by the launcher, and onItemClick
 * matches the tapped row's text against fixed labels. Requests built with Encoder run as
 * ERouterGetTask instances that report back through the shared handler, keyed by a message code,
 * while device-list queries go through ManageDeviceInfo callbacks. The ctx field, set in initView,
 * is shared by the handler, the callbacks and the tasks, and the channel is closed on destroy only
 * in AP mode.
 */
package com.bradenia.erouter.setModules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.SetAdapter;
import com.bradenia.erouter.channel.api.IOnSearchDeviceInfoResult;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.InternetInfo;
import com.bradenia.erouter.channel.until.lanEntity.PreventnetInfo;
import com.bradenia.erouter.channel.until.lanEntity.RapidSet;
import com.bradenia.erouter.channel.until.lanEntity.WiFiInfo;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.bradenia.erouter.mainModules.PhotoBackupActivity;
import com.bradenia.erouter.manager.ManagerList;

import java.io.Serializable;
import java.util.List;

public class SetActivity extends ListenChannelBaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Extra keys written by getInstance and read back in onCreate.
     */
    private static final String ID = "id";
    private static final String ISAPMode = "isapmode";
    private Context ctx;
    private boolean isApMode;
    /**
     * Routes replies by msg.what: 1 opens WifiSetActivity, 2 IntenetSetActivity, 3
     * DeviceListWithIconActivity, 5 OneKeySetActivity and 6 APModeActivity, each with the reply
     * object serialized into the bundle. In every case a Boolean or null obj is treated as a
     * failed request and only shows a toast. An obj of any other type, or an unlisted code, does
     * nothing.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch (msg.what) {
                case 1:
                    if (msgObj instanceof Boolean || msgObj == null) {
                        //反馈信息错误
                        Toast.makeText(ctx, "获取Wifi信息失败,请重试!", Toast.LENGTH_SHORT).show();
                    } else if (msgObj instanceof WiFiInfo) {
                        Intent intent = new Intent(SetActivity.this, WifiSetActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wifiinfo", (WiFiInfo) msgObj);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case 2:
                    if (msgObj instanceof Boolean || msgObj == null) {
                        //反馈信息错误
                        Toast.makeText(ctx, "获取外网信息失败,请重试!", Toast.LENGTH_SHORT).show();
                    } else if (msgObj instanceof InternetInfo) {
                        Intent intent = new Intent(SetActivity.this, IntenetSetActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("internetinfo", (InternetInfo) msgObj);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case 3:
                    if (msgObj instanceof Boolean || msgObj == null) {
                        //反馈信息错误
                        Toast.makeText(ctx, "获取黑名单列表失败,请重试!", Toast.LENGTH_SHORT).show();
                    } else if (msgObj instanceof PreventnetInfo) {
                        Intent intent = new Intent(SetActivity.this, DeviceListWithIconActivity.class);
                        Bundle bundle = new Bundle();
                        //保存preventNetInfo
                        ManagerList.getInstance().setPreventnetInfo((PreventnetInfo) msgObj);
                        bundle.putSerializable("preventnetinfo", (PreventnetInfo) msgObj);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case 5:
                    if (msgObj instanceof Boolean || msgObj == null) {
                        //反馈信息错误
                        Toast.makeText(ctx, "获取信息失败,请重试!", Toast.LENGTH_SHORT).show();
                    } else if (msgObj instanceof RapidSet) {
                        Intent intent = new Intent(SetActivity.this, OneKeySetActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("rapidset", (RapidSet) msgObj);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case 6:
                    if (msgObj instanceof Boolean || msgObj == null) {
                        //反馈信息错误
                        Toast.makeText(ctx, "获取信息失败,请重试!", Toast.LENGTH_SHORT).show();
                    } else if (msgObj instanceof WiFiInfo) {
                        // Code 6 carries the same WiFiInfo type as code 1 but leads to the AP mode
                        // screen instead of WiFi settings.
                        Intent intent = new Intent(SetActivity.this, APModeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wifiinfo", (WiFiInfo) msgObj);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * id names a string-array resource for the list, and passing 0 makes onCreate fall back to
     * R.array.setarr. isAPMode picks the reset label in onItemClick and decides whether onDestroy
     * closes the channel.
     */
    public static void getInstance(Context context, int id, boolean isAPMode){
        Intent intent = new Intent(context, SetActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(ISAPMode, isAPMode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int arrId = intent.getIntExtra(ID, 0);
        isApMode = intent.getBooleanExtra(ISAPMode, false);
        // The mode is kept in isApMode for onDestroy and onItemClick and is also handed to the
        // base class.
        setIsAPMode(isApMode);

        // 0 is also what getIntExtra returns when the extra is missing, so a launch that does not
        // go through getInstance shows the default array.
        if (arrId == 0){
            arrId = R.array.setarr;
        }
        initView(arrId);
    }

    private void initView(int arrId){
        // ctx must be set here because the handler toasts, the ManageDeviceInfo callbacks and
        // every ERouterGetTask use it.
        ctx = this;

        String[] setlist = getResources().getStringArray(arrId);
        // onItemClick casts each clicked row view to TextView, so the rows this adapter returns
        // must be TextViews.
        SetAdapter setAdapter = SetAdapter.getInstance(R.layout.setlist_item_textview, this, setlist);
        ListView listView = (ListView) findViewById(R.id.set_list);
        listView.setAdapter(setAdapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_set;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only AP mode closes the shared channel on exit; in router mode it stays open.
        if (isApMode){
            ChannelManager.closeChannel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch works on the row's displayed text, so each entry in the string array must
        // exactly equal one of the labels below, and text that matches none of them is ignored.
        // The reset entry passes ReSetActivity a label chosen by isApMode.
        TextView textView = (TextView) view;
        String textViewString = textView.getText().toString();
        boolean debug = false;
        // When no router is known, or its MAC equals the all-zero string, debug is set. In that
        // case the first three entries build a locally filled object and open their screen
        // directly instead of querying the device. The other entries behave the same either way.
        if(MyApplication.getRouter()==null||"00:00:00:00:00:00".equals(MyApplication.getRouter().getRoutermacAdress())){
            debug = true;
        }
        // Outside debug, the router MAC entry opens PhotoBackupActivity through getOneKeySetInfo.
        if ("路由MAC".equals(textViewString)){
            if (debug){
                RapidSet rapidSet = new RapidSet();
                rapidSet.setEncrypt("1");
                rapidSet.setWifiPW("123");
                rapidSet.setOnLinePW("456");
                rapidSet.setOnLine("5555");
                rapidSet.setWifiName("Hello");
                rapidSet.setOnLineAccount("tester@mail.example");
                Intent intent = new Intent(SetActivity.this, OneKeySetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("rapidset", rapidSet);
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                //一键设置
                getOneKeySetInfo();
            }

        }else if ("WiFi设置".equals(textViewString)){
            if (debug){
                WiFiInfo wiFiInfo = new WiFiInfo();
                wiFiInfo.setsSwitch("1");
                wiFiInfo.setsEncrypt("2");
                wiFiInfo.setsSignallev("1");
                wiFiInfo.setsWifipw("123456789");
                wiFiInfo.setsWifiname("Hello");
                Intent intent = new Intent(SetActivity.this, WifiSetActivity.class);
                Bundle bungle = new Bundle();
                bungle.putSerializable("wifiinfo", wiFiInfo);
                intent.putExtras(bungle);
                startActivity(intent);
            }else{
                //WIFI信息
                getWifiInfo();
            }

        }else if ("外网设置".equals(textViewString)){
            if (debug){
                InternetInfo internetInfo = new InternetInfo();
                internetInfo.setOnLineAccount("tester@mail.example");
                internetInfo.setOnLine("1");
                internetInfo.setOnLinePW("123456789");
                Intent intent = new Intent(SetActivity.this, IntenetSetActivity.class);
                Bundle bungle = new Bundle();
                bungle.putSerializable("internetinfo", internetInfo);
                intent.putExtras(bungle);
                startActivity(intent);
            }else{
                //外网信息
                getInternetInfo();
            }

        }else if ("防蹭网设置".equals(textViewString)){
            //防蹭网设置
            getBlackList();

        }else if ("管理密码设置".equals(textViewString)){
            //管理密码设置
            startActivity(new Intent(SetActivity.this, ManagePasswordSetActivity.class));

        }else if ("智能限速设置".equals(textViewString)){
            //智能限速设置
            getIntelligentLimitSpeed();

        }else if ("扩充WIFI覆盖模式".equals(textViewString)) {
            //扩充WIFI覆盖模式
            getWifiInfoAP();
        }else if ("重启路由器".equals(textViewString) || "重启扩展器".equals(textViewString)) {
            //重启...
            RestartActivity.newInstance(this, textViewString);
        }else if ("恢复出厂设置".equals(textViewString)) {
            //恢复出厂设置
            ReSetActivity.newInstance(this, isApMode?"重置扩展器":"重置路由器");
        }else if ("载波节点信息".equals(textViewString)) {
            //载波节点信息
            startActivity(new Intent(SetActivity.this, PLCMapActivity.class));
        }
    }

    /**
     * If Encoder returns null, the method returns without showing a toast. Otherwise the task
     * receives the frame's element [1] and then element [0], plus 1, the code of the handler
     * branch that opens WiFi settings.
     */
    private void getWifiInfo(){
        String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_WIFIINFO);
        if (sFrame!=null){
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, true, handler, sFrame[1], sFrame[0], 1);
            eRouterGetTask.execute();
        }
    }

    private void getInternetInfo(){
        String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_INTERNET);
        if (sFrame!=null){
            // Code 2 routes the reply to the handler branch that opens IntenetSetActivity.
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, true, handler, sFrame[1], sFrame[0],2);
            eRouterGetTask.execute();
        }
    }

    private void getBlackList(){
        // The blacklist goes straight to DeviceListWithIconActivity under the key blackListInfo
        // rather than through handler code 3, whose bundle key is preventnetinfo.
        ManageDeviceInfo manageDeviceInfo = new ManageDeviceInfo(this);
        manageDeviceInfo.getBlackListDeviceInfoList(new IOnSearchDeviceInfoResult() {
            @Override
            public void OnSearchResult(boolean isSuccess, List<DeviceInfo> result) {
                if (isSuccess){
                    Intent intent = new Intent(SetActivity.this, DeviceListWithIconActivity.class);
                    Bundle bundle = new Bundle();
                    // The List is cast to Serializable for the bundle, so the list that
                    // ManageDeviceInfo returns must be serializable.
                    bundle.putSerializable("blackListInfo", (Serializable) result);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(ctx, "获取黑名单列表失败,请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getIntelligentLimitSpeed(){
        ManageDeviceInfo manageDeviceInfo = new ManageDeviceInfo(this);
        // Lists every device except those on the blacklist and passes them under the key
        // limitspeed.
        manageDeviceInfo.getAllDeviceInfoListWithOutBlackList(new IOnSearchDeviceInfoResult() {
            @Override
            public void OnSearchResult(boolean isSuccess, List<DeviceInfo> result) {
                if (isSuccess){
                    Intent intent = new Intent(SetActivity.this, IntelligentLimitSpeedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("limitspeed", (Serializable) result);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(ctx, "获取智能限速信息失败,请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Opens PhotoBackupActivity directly without sending any request.
     */
    private void getOneKeySetInfo(){
        startActivity(new Intent(SetActivity.this, PhotoBackupActivity.class));
    }

    /**
     * Sends the same request as getWifiInfo, but code 6 sends the reply to the AP mode branch
     * instead of WiFi settings.
     */
    private void getWifiInfoAP() {
        String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_WIFIINFO);
        if (sFrame!=null){
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, true, handler, sFrame[1], sFrame[0], 6);
            eRouterGetTask.execute();
        }
    }
}
