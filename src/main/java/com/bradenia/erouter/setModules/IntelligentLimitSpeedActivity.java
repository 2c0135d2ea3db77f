/*
 * Lets the user pick a network priority level for each device in a list that arrives in the
 * launching Intent, and sends the change to the router. Tapping a row opens a dialog with a
 * checkbox and a seek bar, and setLimitSpeed turns their state into an InnerSmartSpeed entry. That
 * entry is wrapped in a SmartSpeed command, encoded, and run by an ERouterGetTask that reports
 * back through the handler. Only when the handler gets a true result is the new level copied into
 * the shown list and the adapter refreshed. The dialog widgets are kept in fields, so
 * setLimitSpeed always reads the most recently opened dialog.
 */
package com.bradenia.erouter.setModules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.CommonAdapter;
import com.bradenia.erouter.adapter.CommonViewHolder;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.InnerSmartSpeed;
import com.bradenia.erouter.channel.until.lanEntity.SmartSpeed;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.gc.materialdesign.widgets.Dialog;

import java.util.ArrayList;
import java.util.List;

public class IntelligentLimitSpeedActivity extends ListenChannelBaseActivity implements View.OnClickListener {
    private Switch switchPreventRupnet;
    private RelativeLayout layoutPreventRupnet;
    private ListView deviceListView;
    private Context ctx;
    private List<DeviceInfo> deviceInfolist;
    private InnerSmartSpeed innerSmartSpeed;
    /**
     * Level of the tapped device as a string, for example "1" or "-1", compared with the new level
     * to detect "no change".
     */
    private String originalLevel="";
    /**
     * Clone of the edited device that carries the requested level, so the list entry keeps its old
     * level until the router confirms.
     */
    private DeviceInfo setDeviceInfo;
    /**
     * Replaced by every showSetLevelDialog call and read later by setLimitSpeed.
     */
    CheckBox switchSetLevel;
    TextView deviceName;
    TextView deviceIP;
    TextView deviceMac;
    SeekBar netLevelSeekBar;

    /**
     * Handles what == 1, the same value passed as the last argument when ERouterGetTask is created
     * in setLimitSpeed; any result that is not a Boolean counts as failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch (msg.what) {
                case 1:
                    if (msgObj instanceof Boolean) {
                        boolean ret = (Boolean) msgObj;

                        if (ret) {
                            // Calls update with the clone's own id, then copies the new level onto
                            // the list entry with that same id.
                            setDeviceInfo.update(setDeviceInfo.getId());
                            for(DeviceInfo obj:deviceInfolist)
                            {
                                if(obj.getId()==setDeviceInfo.getId())
                                {
                                    obj.setPermissionLevel(setDeviceInfo.getPermissionLevel());
                                    break;
                                }
                            }
                            ((CommonAdapter)deviceListView.getAdapter()).notifyDataSetChanged();
                            Toast.makeText(ctx, "设置成功!", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(ctx, "设置失败,请重试!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ctx, "设置失败,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        ctx = this;
        layoutPreventRupnet = (RelativeLayout) findViewById(R.id.relative_prevent_rupnet_title);
        switchPreventRupnet = (Switch) findViewById(R.id.switch_prevent_rupnet);
        layoutPreventRupnet.setOnClickListener(this);

        deviceListView = (ListView) findViewById(R.id.dev_list);
        Intent intentGet = getIntent();
        deviceInfolist = new ArrayList<DeviceInfo>();
        // The list comes straight from the "limitspeed" extra, so the adapter and the handler
        // share that same list object.
        deviceInfolist = (ArrayList<DeviceInfo>) intentGet.getSerializableExtra("limitspeed");
        deviceListView.setAdapter(new CommonAdapter<DeviceInfo>(this, deviceInfolist, R.layout.device_list_withicon) {

            @Override
            public void setViewData(CommonViewHolder commonViewHolder, View currentView, DeviceInfo item) {

                // Resets the icon id so that a non-zero value below can only come from
                // setDeviceInfoIcon; the default icon is set first so a recycled row never keeps
                // another device's icon.
                item.setIconid(0);
                ManageDeviceInfo.setDeviceInfoIcon(item);
                ImageView icon = (ImageView) commonViewHolder.get(commonViewHolder, currentView, R.id.icon);
                icon.setImageResource(R.drawable.ic_main_device);
                if (item.getIconid() != 0) {

                    Drawable drawable = IntelligentLimitSpeedActivity.this.getResources().getDrawable(item.getIconid());
                    if (drawable != null) {

                        icon.setImageDrawable(drawable);
                    }
                }

                TextView textView = (TextView) commonViewHolder.get(commonViewHolder, currentView, R.id.text1);
                TextView text2 = (TextView) commonViewHolder.get(commonViewHolder, currentView, R.id.text2);
                // A null or empty alias falls back to the device name.
                if (item.getAlias() == null || "".equals(item.getAlias())) {
                    textView.setText(item.getName());        //Name
                } else {
                    textView.setText(item.getAlias());        //Alias
                }
                // Maps the level to its label: -1 is off, 0 low, 1 medium, 2 high; any other value
                // leaves the text as it was.
                switch (item.getPermissionLevel()) {
                    case -1:
                        text2.setText("关闭");
                        break;
                    case 0:
                        text2.setText("低");
                        break;
                    case 1:
                        text2.setText("中");
                        break;
                    case 2:
                        text2.setText("高");
                        break;
                }

                TextView textView4 = (TextView) commonViewHolder.get(commonViewHolder, currentView, R.id.text4);
                // An empty or null MAC shows a fixed placeholder instead.
                if (null == item.getMacAdress() || "".equals(item.getMacAdress())) {
                    textView4.setText("00:00:00");
                } else {
                    textView4.setText(item.getMacAdress());
                }
            }
        });
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSetLevelDialog(view, position, id);
            }
        });
    }

    /**
     * Builds a fresh dialog view each time and fills it from the tapped entry; the framework
     * dialog is used from Lollipop on, the material-design Dialog on older versions.
     */
    private void showSetLevelDialog(View view, int position, long id){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_netlevel, null);
        switchSetLevel = (CheckBox) dialogView.findViewById(R.id.checkBox_isSetLevel);
        deviceName = (TextView) dialogView.findViewById(R.id.textview_dialog_setnetlevel_ssid);
        deviceMac = (TextView) dialogView.findViewById(R.id.textview_dialog_setnetlevel_mac);
        deviceIP = (TextView) dialogView.findViewById(R.id.textview_dialog_setnetlevel_ip);
        netLevelSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_dialog_setnetlevel_level);
        DeviceInfo tempDeviceInfo=deviceInfolist.get(position);
        originalLevel=""+tempDeviceInfo.getPermissionLevel();
        if ("".equals(tempDeviceInfo.getAlias()) || tempDeviceInfo.getAlias() == null)
            deviceName.setText(tempDeviceInfo.getName());
        else
            deviceName.setText(tempDeviceInfo.getAlias());
        deviceMac.setText(tempDeviceInfo.getMacAdress());
        deviceIP.setText(tempDeviceInfo.getIpAdress());
        // Level -1 maps to an unchecked box and progress 0; otherwise the level is used directly
        // as progress, so level 2 sets the bar to 2.
        if (tempDeviceInfo.getPermissionLevel() == -1) {
            switchSetLevel.setChecked(false);
            netLevelSeekBar.setProgress(0);
        } else {
            switchSetLevel.setChecked(true);
            netLevelSeekBar.setProgress(tempDeviceInfo.getPermissionLevel());
        }
        // The bar is editable only while the box is checked, both at open and on every later
        // toggle.
        netLevelSeekBar.setEnabled(switchSetLevel.isChecked());
        switchSetLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                netLevelSeekBar.setEnabled(isChecked);
            }
        });
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("设定访问网络优先级");
            builder.setView(dialogView);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("设定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setLimitSpeed();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else {
            final Dialog dialog = new Dialog(this, "设定访问网络优先级", "");
            dialog.setView(dialogView);
            dialog.addCancelButton("取消");
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLimitSpeed();
                }
            });
            dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
            // The accept label is set after show(), once the dialog has created its buttons.
            dialog.getButtonAccept().setText("设定");
        }
    }

    /**
     * Turns the dialog state into a level string: checked gives the progress as text, unchecked
     * gives "-1". For example, a device at "1" left unchecked gives "-1", which differs, so a
     * command is sent; leaving it checked at 1 gives "1" and only shows the unchanged toast.
     */
    private void setLimitSpeed(){
        innerSmartSpeed = new InnerSmartSpeed();
        innerSmartSpeed.setDeviceMac(deviceMac.getText().toString());

        if (switchSetLevel.isChecked()) {
            innerSmartSpeed.setSpeedLev("" + netLevelSeekBar.getProgress());
        } else {
            innerSmartSpeed.setSpeedLev("-1");
        }

        if(!originalLevel.equals(innerSmartSpeed.getSpeedLev())) {
            List<InnerSmartSpeed> lstinnerSpeed = new ArrayList();
            lstinnerSpeed.add(innerSmartSpeed);

            // Finds the device by the MAC shown in the dialog and clones it, so the list itself is
            // only changed in the handler after success.
            for(DeviceInfo obj:deviceInfolist){
                if(innerSmartSpeed.getDeviceMac().equals(obj.getMacAdress()))
                {
                    setDeviceInfo=(DeviceInfo)obj.clone();
                    setDeviceInfo.setPermissionLevel(Integer.parseInt(innerSmartSpeed.getSpeedLev()));
                    break;
                }
            }
            SmartSpeed smartSpeed=new SmartSpeed();
            smartSpeed.setSmartSpeedList(lstinnerSpeed);
            // The returned frame gives two strings that ERouterGetTask takes in reverse order; if
            // it is null, nothing is sent and no message is shown.
            String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_SMARTSPEED, smartSpeed.buildCMD());
            if(sFrame != null) {

                ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, true, handler, sFrame[1], sFrame[0], 1);
                eRouterGetTask.execute();

            }

        }else{
            Toast.makeText(ctx, "未更改!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_intelligent_limit_speed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_intelligent_limit_speed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the title row flips the switch; this only changes the switch's state
        // on screen.
        if (v.getId() == layoutPreventRupnet.getId()) {
            switchPreventRupnet.setChecked(!switchPreventRupnet.isChecked());
        }
    }
}
