/*
 * Reads the router's MAC addresses and shows them in four text views. onCreate builds a get-MAC
 * command with Encoder and runs it in an ERouterGetTask. The task reports back on handler with
 * what set to LOAD_MAC. The handler shows a toast when the reply object is null or a Boolean, and
 * fills the views when it is a MACManager.
 */
package com.bradenia.erouter.mainModules;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.MACManager;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;

/**
 * 路由MAC：向路由器读取WiFi、WAN、LAN、载波的MAC地址并显示
 */
public class PhotoBackupActivity extends ListenChannelBaseActivity {
    private static final int LOAD_MAC = 1;
    private Context ctx;
    private TextView textViewWifiMac;
    private TextView textViewWanMac;
    private TextView textViewLanMac;
    private TextView textViewPlcMac;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch (msg.what) {
                case LOAD_MAC:// 读取MAC信息
                    // A Boolean or null in obj is treated as a failed request; only a MACManager
                    // carries addresses.
                    if ((msgObj instanceof Boolean) || (msgObj == null)) {
                        Toast.makeText(ctx, "获取MAC信息失败,请重试!", Toast.LENGTH_SHORT).show();
                    } else if (msgObj instanceof MACManager) {
                        updateMACUI((MACManager) msgObj);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // Views are looked up before the request is sent, so the handler has targets when the
        // reply arrives.
        initView();
        getMACInfo();
    }

    private void initView(){
        textViewWifiMac = (TextView) findViewById(R.id.textview_mac_wifi);
        textViewWanMac = (TextView) findViewById(R.id.textview_mac_wan);
        textViewLanMac = (TextView) findViewById(R.id.textview_mac_lan);
        textViewPlcMac = (TextView) findViewById(R.id.textview_mac_plc);
    }

    private void updateMACUI(MACManager macManager){
        textViewWifiMac.setText(macManager.getWifiMAC());
        textViewWanMac.setText(macManager.getWanMAC());
        textViewLanMac.setText(macManager.getLanMAC());
        textViewPlcMac.setText(macManager.getPlcMAC());
    }

    private void getMACInfo(){
        String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_MAC);
        // A null frame means the command could not be encoded; no request is sent and the fields
        // stay empty.
        if (sFrame != null) {
            // sFrame[1] and sFrame[0] go to the task's constructor in this order, and the reply
            // comes back as a LOAD_MAC message.
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, true, handler, sFrame[1], sFrame[0], LOAD_MAC);
            eRouterGetTask.execute();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_photo_backup;
    }
}
