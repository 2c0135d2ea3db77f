/*
 * Lets the user edit a router's Wi‑Fi settings and sends them back as a set-Wi‑Fi command. The
 * screen is filled from a WiFiInfo passed in the launching intent, and the user can change the
 * on/off switch, name, password, signal level and encryption. The chosen level and encryption are
 * kept as string codes in sLevel and sEntype, which the popup menus update together with the
 * visible labels. On commit, onClick checks the required fields. setWifiInfo then builds a new
 * WiFiInfo, encodes it with Encoder and runs an ERouterGetTask, and the handler reports the
 * outcome with a toast.
 */
package com.bradenia.erouter.setModules;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.WiFiInfo;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;

public class WifiSetActivity extends ListenChannelBaseActivity implements View.OnClickListener{

    private RelativeLayout layWifiSwitch,layWifiLevel,layKeyType;
    private TextView textViewKeyType,textViewWifiLevel;
    private CheckBox wifiToggle;
    private EditText editTextWifiName,editTextWifiPassword;
    private Button btnCommit;
    private View focusView;
    private Context ctx;
    /**
     * Signal level code sent on commit: "0" is low, "1" middle and "2" high, matching the level
     * popup and getWifiLevel; updateWIFIUI replaces the initial value with the incoming one.
     */
    private String sLevel = "1" ;
    /**
     * Encryption code sent on commit: "0" is none, "1" WPA, "2" WPA2 and "3" WPA/WPA2, matching
     * the key type popup; updateWIFIUI overwrites the initial value, and "0" is the only code that
     * sends an empty password.
     */
    private String sEntype = "4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Looks up every widget, sends clicks on the three rows and the commit button to onClick, then
     * loads the initial values; the "wifiinfo" extra must be present because updateWIFIUI calls
     * its getters directly.
     */
    private void initView() {
        // Kept so the anonymous handler and the task can show toasts against this activity.
        ctx = this;
        layWifiSwitch = (RelativeLayout) findViewById(R.id.layout_wifi_switch);
        layWifiSwitch.setOnClickListener(this);
        layWifiLevel = (RelativeLayout) findViewById(R.id.layout_wifi_level);
        layWifiLevel.setOnClickListener(this);
        layKeyType = (RelativeLayout) findViewById(R.id.layout_key_type);
        layKeyType.setOnClickListener(this);
        textViewKeyType = (TextView) findViewById(R.id.textview_internet_type_detail);
        textViewWifiLevel = (TextView) findViewById(R.id.textview_scene_action_detail);
        wifiToggle = (CheckBox) findViewById(R.id.toggle_wifi_switch);
        editTextWifiName = (EditText) findViewById(R.id.edittext_wifi_name);
        editTextWifiPassword = (EditText) findViewById(R.id.edittext_wifi_password);
        btnCommit = (Button) findViewById(R.id.button_commit_set_wifi);
        btnCommit.setOnClickListener(this);
        focusView = editTextWifiName;
        WiFiInfo wiFiInfo = (WiFiInfo) getIntent().getSerializableExtra("wifiinfo");
        updateWIFIUI(wiFiInfo);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_wifi_set;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wifi_set, menu);
        return true;
    }

    /**
     * Action bar items only change the label text and leave sLevel and sEntype, the values
     * setWifiInfo sends, as they were; the popups in onClick are what change the committed codes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }else if (id == R.id.action_wifi_set_no){
            textViewKeyType.setText(getResources().getString(R.string.nokey));
        }else if (id == R.id.action_wifi_set_wpa){
            textViewKeyType.setText(getResources().getString(R.string.wpa));
        }else if (id == R.id.action_wifi_set_wpa2){
            textViewKeyType.setText(getResources().getString(R.string.wpa2));
        }else if (id == R.id.action_wifi_set_wpawpa2){
            textViewKeyType.setText(getResources().getString(R.string.wpa_wpa2));
        }else if (id == R.id.action_wifi_level_low){
            textViewWifiLevel.setText( getResources().getString(R.string.wifi_low));
        }else if (id == R.id.action_wifi_level_middle){
            textViewWifiLevel.setText( getResources().getString(R.string.wifi_middle));
        }else if (id == R.id.action_wifi_level_hight){
            textViewWifiLevel.setText( getResources().getString(R.string.wifi_hight));
        }else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == layWifiSwitch.getId()){
            // A tap anywhere on the switch row flips the checkbox, so the whole row works as the
            // toggle.
            wifiToggle.setChecked(!wifiToggle.isChecked());
        }else  if (v.getId() == layWifiLevel.getId()){
             // The popup is anchored to the tapped row; each item sets both the label and sLevel,
             // and returning false for any other id leaves the click unconsumed.
             PopupMenu popupMenu = new PopupMenu(this, v);
             popupMenu.inflate(R.menu.menu_wifi_set_wifilevel);
             popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                 @Override
                 public boolean onMenuItemClick(MenuItem item) {
                     boolean bClicked = false;
                     int id = item.getItemId();
                     if (id == R.id.action_wifi_level_low){
                         textViewWifiLevel.setText( getResources().getString(R.string.wifi_low));
                         sLevel = "0";
                         bClicked = true;
                     }else if (id == R.id.action_wifi_level_middle){
                         textViewWifiLevel.setText( getResources().getString(R.string.wifi_middle));
                         sLevel = "1";
                         bClicked = true;
                     }else if (id == R.id.action_wifi_level_hight){
                         textViewWifiLevel.setText( getResources().getString(R.string.wifi_hight));
                         sLevel = "2";
                         bClicked = true;
                     }
                     return bClicked;
                 }
             });
             popupMenu.show();

         }else if (v.getId() == layKeyType.getId()){
             PopupMenu popupMenuKeyType = new PopupMenu(this, v);
             popupMenuKeyType.inflate(R.menu.menu_wifi_set_keytype);
             popupMenuKeyType.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                 @Override
                 public boolean onMenuItemClick(MenuItem item) {
                     boolean bClicked = false;
                     int id = item.getItemId();
                     // A settings id is consumed without touching the label, the code or the
                     // password field.
                     if (id == R.id.action_settings) {
                         return true;
                     } else if (id == R.id.action_wifi_set_no) {
                         textViewKeyType.setText(getResources().getString(R.string.nokey));
                         // Choosing no key clears and hides the password, so the commit checks
                         // skip it; the other types make the field visible again but keep whatever
                         // text it still holds.
                         editTextWifiPassword.setText("");
                         editTextWifiPassword.setVisibility(View.INVISIBLE);
                         sEntype = "0";
                         bClicked = true;
                     } else if (id == R.id.action_wifi_set_wpa) {
                         textViewKeyType.setText(getResources().getString(R.string.wpa));
                         editTextWifiPassword.setVisibility(View.VISIBLE);
                         sEntype = "1";
                         bClicked = true;
                     } else if (id == R.id.action_wifi_set_wpa2) {
                         textViewKeyType.setText(getResources().getString(R.string.wpa2));
                         editTextWifiPassword.setVisibility(View.VISIBLE);
                         sEntype = "2";
                         bClicked = true;
                     } else if (id == R.id.action_wifi_set_wpawpa2) {
                         textViewKeyType.setText(getResources().getString(R.string.wpa_wpa2));
                         editTextWifiPassword.setVisibility(View.VISIBLE);
                         sEntype = "3";
                         bClicked = true;
                     }
                     return bClicked;
                 }
             });
             popupMenuKeyType.show();

         }else if (v.getId() == btnCommit.getId()){
             // The name must not be empty, and the password is checked for emptiness only while
             // visible, that is for any encryption other than none; the 8-character minimum is
             // enforced later in setWifiInfo.
             if (editTextWifiName.getText().toString().equals("")) {
                 editTextWifiName.setError(getResources().getString(R.string.error_field_required));
             } else if (editTextWifiPassword.getVisibility() == View.VISIBLE && editTextWifiPassword.getText().toString().equals("")) {
                 editTextWifiPassword.setError(getResources().getString(R.string.error_field_required));
             } else {
                 setWifiInfo();
             }
         }
    }

    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so toasts are
     * shown safely; what 2 matches the code passed to ERouterGetTask, and a Boolean true shows the
     * success toast while false or any non-Boolean object shows the retry toast.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            switch (msg.what){
                case 2:
                    if (obj instanceof Boolean){
                        if ((Boolean) obj) {
                            Toast.makeText(ctx,"设置成功!",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ctx,"设置失败,请重试!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(ctx,"设置失败,请重试!",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void updateWIFIUI(WiFiInfo wiFiInfo) {
        // Any switch value other than "0", null included, leaves the checkbox checked.
        wifiToggle.setChecked(!"0".equals(wiFiInfo.getsSwitch()));
        editTextWifiName.setText(wiFiInfo.getsWifiname());
        editTextWifiPassword.setText(wiFiInfo.getsWifipw());
        // The label helpers fall back to a default label, but sLevel and sEntype keep the raw
        // strings; for example, an encryption of "7" shows the WPA/WPA2 label, is committed as "7"
        // and keeps the password visible.
        textViewKeyType.setText(getsEncrypt(wiFiInfo.getsEncrypt()));
        textViewWifiLevel.setText(getWifiLevel(wiFiInfo.getsSignallev()));
        sLevel = wiFiInfo.getsSignallev();
        sEntype = wiFiInfo.getsEncrypt();
        if("0".equals(wiFiInfo.getsEncrypt())){
            editTextWifiPassword.setVisibility(View.INVISIBLE);
        }else{
            editTextWifiPassword.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Maps a level code to its label, and any unrecognised code shows the middle label.
     */
    private String getWifiLevel(String sLevel){
        String wifiInfo = "";
        switch (sLevel){
            case "0":
                wifiInfo = getResources().getString(R.string.wifi_low);
                break;
            case "1":
                wifiInfo = getResources().getString(R.string.wifi_middle);
                break;
            case "2":
                wifiInfo = getResources().getString(R.string.wifi_hight);
                break;
            default:
                wifiInfo = getResources().getString(R.string.wifi_middle);
                break;
        }
        return wifiInfo;
    }

    /**
     * Maps an encryption code to its label, and any unrecognised code shows the WPA/WPA2 label.
     */
    private String getsEncrypt(String sEncrypt){
        String wfiKeyType = "";
        switch (sEncrypt){
            case "0":
                wfiKeyType = getResources().getString(R.string.nokey);
                break;
            case "1":
                wfiKeyType = getResources().getString(R.string.wpa);
                break;
            case "2":
                wfiKeyType = getResources().getString(R.string.wpa2);
                break;
            case "3":
                wfiKeyType = getResources().getString(R.string.wpa_wpa2);
                break;
            default:
                wfiKeyType = getResources().getString(R.string.wpa_wpa2);
                break;
        }
        return wfiKeyType;
    }
    /**
     * Builds a fresh WiFiInfo from the widgets and the stored codes rather than editing the one
     * received, so every field is taken from the current screen state.
     */
    private void setWifiInfo(){
        WiFiInfo wiFiInfo = new WiFiInfo();
        wiFiInfo.setsWifiname(editTextWifiName.getText().toString());
        // With no encryption the password is sent empty whatever the field holds; otherwise a
        // password shorter than 8 characters, such as "abc1234" of length 7, sets an error,
        // focuses the field and returns without sending anything.
        if("0".equals(sEntype)){
            wiFiInfo.setsWifipw("");
        }else{
            if(editTextWifiPassword.getText().toString().length()<8){
                editTextWifiPassword.setError(getResources().getString(R.string.error_field_too_short));
                editTextWifiPassword.requestFocus();
                return;
            }
            wiFiInfo.setsWifipw(editTextWifiPassword.getText().toString());
        }
        // The switch is sent as "1" when checked and "0" otherwise, the same convention
        // updateWIFIUI reads.
        wiFiInfo.setsSwitch(wifiToggle.isChecked() ? "1" : "0");
        wiFiInfo.setsSignallev(sLevel);
        wiFiInfo.setsEncrypt(sEntype);
        // The built command is encoded as a set-Wi‑Fi session frame; a null result sends nothing
        // and shows no toast.
        String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_WIFIINFO, wiFiInfo.buildCMD());
        if (sFrame != null) {
            // Element 1 of the frame is passed before element 0, and the final 2 is the what code
            // the handler checks.
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx,true,handler,sFrame[1],sFrame[0],2);
            eRouterGetTask.execute();
        }
    }
}
