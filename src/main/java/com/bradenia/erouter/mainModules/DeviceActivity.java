/*
 * Shows one stored router client device and lets the user edit its alias, access flag, blacklist
 * membership and speed level, then sends level and blacklist changes to the router. Edits go into
 * the in-memory deviceInfo. commit reloads the stored row, compares it, and queues one
 * ERouterGetTask for each changed setting. Tasks run one at a time. Each reply reaches handler,
 * which saves the new value on success or restores the stored value on failure. OnHandleResult
 * then starts the next task or, after the last one, closes the progress dialog and syncs the
 * widgets again.
 */
package com.bradenia.erouter.mainModules;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.InnerSmartSpeed;
import com.bradenia.erouter.channel.until.lanEntity.PreventnetInfo;
import com.bradenia.erouter.channel.until.lanEntity.SmartSpeed;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.bradenia.erouter.interfaceActivity.IHandlerResult;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DeviceActivity extends ListenChannelBaseActivity implements View.OnClickListener,
        IHandlerResult {

    private Context ctx;
    private Button btnCommit;
    /**
     * Working copy that the widgets edit. It holds unsaved changes until the router's reply
     * decides whether they are kept.
     */
    private DeviceInfo deviceInfo;
    private CheckBox netAccessToggle;
    private CheckBox rupNetToggle;
    private CheckBox setLevelToggle;
    private SeekBar newLevelSeekbar;
    private TextView connectTextView;
    private TextView macAddress;
    private TextView accessIp;
    private boolean isChangeBlackList = false;
    /**
     * handler passes every result to OnHandleResult through this reference.
     */
    IHandlerResult iHandlerResult = this;
    private ProgressDialog progress;

    EditText dialogView;
    /**
     * The row as stored before the current commit. It is used to roll fields back when the router
     * rejects a change.
     */
    DeviceInfo originalDeviceInfo;

    /**
     * Pending commands. The head is executed and then removed, so the list holds only tasks not
     * yet started.
     */
    List<ERouterGetTask> eRouterGetTasks;
    /**
     * Made with the no-argument constructor while the activity is built, so it runs on that
     * thread's looper. msg.what is the code given to ERouterGetTask: 1 for the blacklist, 2 for
     * the speed level.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch (msg.what) {
                case 1:
                    if (msgObj instanceof Boolean) {
                        boolean result = (Boolean) msgObj;
                        // Only a Boolean true counts as success. false or any other object
                        // restores the stored value.
                        if (result) {
                            ContentValues values = new ContentValues();
                            // The blacklist flag is stored as the text "1" or "0" and written to
                            // the row with the stored id.
                            values.put("isAddToBlackList", deviceInfo.isAddToBlackList() ? "1"
                                    : "0");
                            DataSupport.update(DeviceInfo.class, values, originalDeviceInfo.getId());
                        } else {
                            deviceInfo.setAddToBlackList(originalDeviceInfo.isAddToBlackList());
                        }

                    } else {
                        deviceInfo.setAddToBlackList(originalDeviceInfo.isAddToBlackList());

                    }
                    // Every outcome, including unknown codes, moves the queue on.
                    iHandlerResult.OnHandleResult(msgObj);
                    break;
                case 2:
                    if (msgObj instanceof Boolean) {
                        boolean result = (Boolean) msgObj;
                        if (result) {
                            ContentValues values = new ContentValues();
                            values.put("permissionLevel", deviceInfo.getPermissionLevel());
                            DataSupport.update(DeviceInfo.class, values, originalDeviceInfo.getId());
                        } else {
                            deviceInfo.setPermissionLevel(originalDeviceInfo.getPermissionLevel());

                        }
                    } else {
                        deviceInfo.setPermissionLevel(originalDeviceInfo.getPermissionLevel());

                    }
                    iHandlerResult.OnHandleResult(msgObj);
                    break;
                default:
                    iHandlerResult.OnHandleResult(msgObj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra gives id 0. A device that is not found is dealt with after
        // super.onCreate.
        long deviceid = this.getIntent().getLongExtra("id", 0);
        deviceInfo = DataSupport.find(DeviceInfo.class, deviceid);
        if (deviceInfo != null) {
            // A null alias becomes "" so the title falls back to getName() and the alias dialog
            // starts empty.
            if (deviceInfo.getAlias() == null) {
                deviceInfo.setAlias("");
            }
            setTitle(deviceInfo.getAlias().equals("") ? deviceInfo.getName() : deviceInfo.getAlias());
        }
        super.onCreate(savedInstanceState);
        ctx = this;
        // 设备不存在（未给id或已删除）时不打开
        if (deviceInfo == null) {
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();

    }

    private void initView() {

        findViewById(R.id.layout_internet_access).setOnClickListener(this);
        findViewById(R.id.layout_stealnet_access).setOnClickListener(this);
        findViewById(R.id.layout_netorder_access).setOnClickListener(this);
        btnCommit = (Button) findViewById(R.id.button_commit);
        btnCommit.setOnClickListener(this);

        connectTextView = (TextView) findViewById(R.id.device_connect_text);
        if (deviceInfo.isConnect()) {
            connectTextView.setText("已连接");
        } else {
            connectTextView.setText("未连接");
        }
        accessIp = (TextView) findViewById(R.id.textview_access_ip);
        if (deviceInfo.isConnect()) {
            accessIp.setText(deviceInfo.getIpAdress());
        } else {
            accessIp.setText("0.0.0.0");
        }
        macAddress = (TextView) findViewById(R.id.textview_access_mactitle);
        macAddress.setText(deviceInfo.getMacAdress());

        netAccessToggle = (CheckBox) findViewById(R.id.toggle_internet_access);
        setLevelToggle = (CheckBox) findViewById(R.id.toggle_setLevel);

        netAccessToggle.setChecked(deviceInfo.isCanAccessNet());

        rupNetToggle = (CheckBox) findViewById(R.id.toggle_stealnet_access);
        rupNetToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps deviceInfo in step with the checkbox, also when initViewState sets it.
                deviceInfo.setAddToBlackList(isChecked);
            }
        });

        newLevelSeekbar = (SeekBar) findViewById(R.id.seekBar_netorder_access);
        setLevelToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                newLevelSeekbar.setEnabled(isChecked);
                if (isChecked) {// 勾选
                    deviceInfo.setPermissionLevel(newLevelSeekbar.getProgress());
                } else {
                    // -1 means no level is set. initViewState reads it back as an unchecked
                    // toggle.
                    deviceInfo.setPermissionLevel(-1);
                }

            }

        });
        newLevelSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for setProgress calls made in code, so the level follows the bar
                // whenever the bar changes.
                deviceInfo.setPermissionLevel(progress);

            }
        });

        initViewState();
    }

    /**
     * 初始化一开始的界面状态
     */
    private void initViewState() {

        // Reads the widgets back from deviceInfo, which after a failed commit holds the
        // rolled-back values.
        rupNetToggle.setChecked(deviceInfo.isAddToBlackList());

        boolean isPermissionChecked = true;
        if (deviceInfo.getPermissionLevel() == -1) {
            isPermissionChecked = false;
        }
        if (isPermissionChecked) {
            // Progress is set before the toggle, so the toggle's listener copies the right level
            // back. With -1 the bar is left as it is and disabled.
            newLevelSeekbar.setProgress(deviceInfo.getPermissionLevel());
        }

        newLevelSeekbar.setEnabled(isPermissionChecked);

        setLevelToggle.setChecked(isPermissionChecked);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_device;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandler = false;
        int id = item.getItemId();
        // 处理更改设备昵称事件
        if (id == R.id.action_edit) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater mInflater = LayoutInflater.from(this);
            dialogView = (EditText) mInflater.inflate(R.layout.edittext, null);
            dialogView.setText(deviceInfo.getAlias());
            builder.setView(dialogView);
            builder.setTitle("更改设备别名");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    EditText name = (EditText) dialogView.findViewById(R.id.edittext);
                    // An empty alias is ignored. Otherwise it is saved to the row at once, outside
                    // commit, and shown as the toolbar title.
                    if (!name.getText().toString().equals("")) {
                        deviceInfo.setAlias(name.getText().toString());
                        deviceInfo.update(deviceInfo.getId());
                        toolbar.setTitle(name.getText().toString());
                        // After the toolbar is set again as the action bar, its navigation click
                        // is bound to finish().
                        setSupportActionBar(toolbar);
                        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.create().show();
            isHandler = true;

        } else {
            isHandler = super.onOptionsItemSelected(item);
        }

        return isHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_internet_access)// 上网权限
        {
            // Tapping the row flips its checkbox and copies the new state into deviceInfo.
            netAccessToggle.setChecked(!netAccessToggle.isChecked());
            deviceInfo.setCanAccessNet(netAccessToggle.isChecked());

        }

        else if (v.getId() == R.id.layout_stealnet_access)// 黑名单
        {
            rupNetToggle.setChecked(!rupNetToggle.isChecked());
            deviceInfo.setAddToBlackList(rupNetToggle.isChecked());

        } else if (v.getId() == R.id.layout_netorder_access)// seekBar等级
        {
            if (setLevelToggle.isChecked()) {
                int level = newLevelSeekbar.getProgress();
                // Cycles the level 0, 1, 2 and back to 0, so progress 2 becomes 0 and 1 becomes 2.
                // Nothing happens while the level toggle is off.
                if (level == 2) {
                    level = 0;
                } else {
                    level += 1;
                }
                newLevelSeekbar.setProgress(level);
                deviceInfo.setPermissionLevel(level);
            }
        } else if (v.getId() == btnCommit.getId()) {
            commit();
        }

    }

    private void commit() {
        eRouterGetTasks = new ArrayList<ERouterGetTask>();
        ProgressDialog dialog = new ProgressDialog(ctx);
        // 把进度条设置成无限模式
        dialog.setIndeterminate(true);
        // 设置为 圆形的进度条
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置带进度提示对话框的信息
        dialog.setMessage("正在保存，请稍后...");
        // 设置最大进度
        dialog.setMax(200);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The dialog can't be dismissed by the user. Only the end of the queue closes it.
        dialog.setCancelable(false);// 是否可以按回退键取消
        dialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条

        progress = dialog;

        // Reloads the saved row so the comparison uses stored values, not the edited deviceInfo.
        List<DeviceInfo> originalDeviceInfos = DataSupport
                .where("id = ?", deviceInfo.getId() + "")
                .find(DeviceInfo.class);
        if (originalDeviceInfos != null && originalDeviceInfos.size() > 0) {
            originalDeviceInfo = originalDeviceInfos.get(0);
            if (originalDeviceInfos.get(0).getPermissionLevel() != deviceInfo
                    .getPermissionLevel()) {
                // Sends one entry with this device's MAC and its level as text, which is "-1" when
                // the level toggle is off.
                SmartSpeed smartSpeed = new SmartSpeed();

                List<InnerSmartSpeed> innerSmartSpeedLists = new ArrayList<InnerSmartSpeed>();
                InnerSmartSpeed innerSmartSpeed = new InnerSmartSpeed();
                innerSmartSpeed.setDeviceMac(deviceInfo.getMacAdress());
                innerSmartSpeed.setSpeedLev(deviceInfo.getPermissionLevel() + "");
                innerSmartSpeedLists.add(innerSmartSpeed);

                smartSpeed.setSmartSpeedList(innerSmartSpeedLists);
                String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_SMARTSPEED,
                        smartSpeed.buildCMD());
                if (sFrame != null) {
                    // Code 2 sends the reply to the speed-level branch of handler. This task is
                    // queued first, so it runs first.
                    ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, false, handler,
                            sFrame[1], sFrame[0], 2);
                    eRouterGetTasks.add(eRouterGetTask);
                }
            }

            if (originalDeviceInfos.get(0).isAddToBlackList() != deviceInfo.isAddToBlackList()) {
                // The router gets the whole blacklist: every other blacklisted device of this
                // router, plus this MAC only if it is now blacklisted, so leaving it out removes
                // it. For example, with two others blacklisted and this device removed, the list
                // holds just those two.
                List<DeviceInfo> deviceInfos = DataSupport
                        .where("isAddToBlackList = ?  and macAdress != ? and routerid = ?",
                                "1", deviceInfo.getMacAdress(),
                                ManageDeviceInfo.getRouterid(this) + "")
                        .find(DeviceInfo.class);
                PreventnetInfo preventnetInfo = new PreventnetInfo();
                List<String> macAddressList = new ArrayList<String>();
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        macAddressList.add(deviceInfos.get(i).getMacAdress());
                    }

                }
                if (deviceInfo.isAddToBlackList()) {
                    macAddressList.add(deviceInfo.getMacAdress());
                }
                preventnetInfo.setBlackList(macAddressList);
                String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_PREVENTNET,
                        preventnetInfo.buildCMD());
                if (sFrame != null) {
                    ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, false, handler,
                            sFrame[1], sFrame[0], 1);
                    eRouterGetTasks.add(eRouterGetTask);
                }
            }

        }
        // With no change, no stored row or no encoded frame, nothing is sent and success is shown
        // at once.
        if (eRouterGetTasks.size() > 0) {
            eRouterGetTasks.get(0).execute();
            eRouterGetTasks.remove(0);
        } else {
            progress.dismiss();
            Toast.makeText(ctx, "设置成功!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void OnHandleResult(Object hanlerResult) {
        // Only the last task's result decides the final toast. Earlier results only save or roll
        // back their own field in handler.
        if (eRouterGetTasks != null && eRouterGetTasks.size() > 0) {
            eRouterGetTasks.get(0).execute();
            eRouterGetTasks.remove(0);
        } else {
            progress.dismiss();

            if (hanlerResult instanceof Boolean) {
                boolean result = (Boolean) hanlerResult;
                if (result) {
                    Toast.makeText(ctx, "设置成功!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, "设置失败,请重试!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ctx, "设置失败,请重试!", Toast.LENGTH_SHORT).show();
            }
            initViewState();
        }
    }
}
