/*
 * Lets the user switch the router into AP mode. The form is prefilled from the WiFiInfo passed as
 * the "wifiinfo" extra, and the encryption type is picked from a popup menu and kept as a code in
 * sEntype. The commit button runs startSave, which validates the fields before setAPMode sends the
 * settings through ERouterGetTask. The outcome comes back to handler, which shows a success or
 * failure toast.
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
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.ApMode;
import com.bradenia.erouter.channel.until.lanEntity.WiFiInfo;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APModeActivity extends ListenChannelBaseActivity {
    private Context ctx;
    private RelativeLayout keyTypeLayout;
    private EditText nameEdittext;
    private EditText passwordEdittext;
    private EditText ipEdittext;
    private TextView keyTypeDetail;
    private Button startBtn;
    String IP_REGEX = "(?<=(\\b|\\D))(((\\d{1,2})|(1\\d{2})|(2[0-4]\\d)|(25[0-5]))\\.){3}((\\d{1,2})|(1\\d{2})|(2[0-4]\\d)|(25[0-5]))(?=(\\b|\\D))";
    /**
     * The encryption code sent to the router: 1 is WPA, 2 is WPA2, and 3 is WPA/WPA2, which is the
     * default.
     */
    private String sEntype="3";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    private void initView(){
        ctx=this;
        keyTypeLayout = (RelativeLayout) findViewById(R.id.layout_key_type);
        nameEdittext = (EditText) findViewById(R.id.edittext_wifi_name);
        passwordEdittext = (EditText) findViewById(R.id.edittext_wifi_password);
        ipEdittext = (EditText) findViewById(R.id.edittext_wifi_ip);
        keyTypeDetail = (TextView) findViewById(R.id.textview_internet_type_detail);
        startBtn = (Button) findViewById(R.id.button_commit_set_wifi);
        // The extra must be present, because updateUI reads its fields directly.
        updateUI((WiFiInfo) getIntent().getSerializableExtra("wifiinfo"));
        
        keyTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showPopMenu(v);
            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSave();
            }
        });
    }
    private void updateUI(WiFiInfo wiFiInfo){
        nameEdittext.setText(wiFiInfo.getsWifiname());
        passwordEdittext.setText(wiFiInfo.getsWifipw());
        // The IP field always starts with this fixed address, whatever the WiFi info says.
        ipEdittext.setText("192.168.2.254");
        // An encrypt value of 0 is shown and sent as WPA/WPA2 (code 3). Values outside 0 to 3
        // leave both the label and the default code 3 unchanged.
        if("0".equals(wiFiInfo.getsEncrypt()) || "3".equals(wiFiInfo.getsEncrypt())){
            keyTypeDetail.setText("WPA/WPA2加密");
            sEntype = "3";
        } else if("1".equals(wiFiInfo.getsEncrypt())){
            keyTypeDetail.setText("WPA加密");
            sEntype = "1";
        } else if("2".equals(wiFiInfo.getsEncrypt())){
            keyTypeDetail.setText("WPA2加密");
            sEntype = "2";
        }
    }
    private void startSave(){
        // The checks run in order and stop at the first failure, marking only that field: empty
        // name, empty password, empty IP, password under 8 characters, then IP format.
        if("".equals(nameEdittext.getText().toString())){
            showError(nameEdittext);
        } else if("".equals(passwordEdittext.getText().toString())){
            showError(passwordEdittext);
        } else if("".equals(ipEdittext.getText().toString())){
            showError(ipEdittext);
        } else if(passwordEdittext.getText().toString().length()<8){
            passwordEdittext.setError(getResources().getString(R.string.error_field_too_short));
            passwordEdittext.requestFocus();
        } else {
            Pattern pattern = Pattern.compile(IP_REGEX);
            Matcher matcher = pattern.matcher(ipEdittext.getText().toString());
            if(!matcher.matches()){
                ipEdittext.setError("ip地址不正确");
                ipEdittext.requestFocus();
            } else {
                setAPMode();
            }
        }
    }
    private void setAPMode(){
        ApMode apMode = new ApMode();
        apMode.setApIP(ipEdittext.getText().toString());
        apMode.setEncrypt(sEntype);
        apMode.setWifiName(nameEdittext.getText().toString());
        apMode.setWifiPW(passwordEdittext.getText().toString());
        // Nothing is sent if the encoder returns null.
        String[] sFrame=Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_GET_APMODE, apMode.buildCMD());
        if(sFrame != null){
            // Results arrive at handler, which acts only on what 1.
            ERouterGetTask eRouterGetTask=new ERouterGetTask(ctx,true,handler,sFrame[1],sFrame[0],1);
            eRouterGetTask.execute();
        }
    }
    
    private void showError(EditText editText){
        editText.setError(getResources().getString(R.string.error_field_required));
        editText.requestFocus();
    }
    /**
     * This handler is created as a field on the UI thread, so its messages are handled on the main
     * looper. A Boolean true in obj gives the success toast; false or any other object gives the
     * failure toast. Other what values are ignored.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch (msg.what){
                case 1:
                    if (msgObj instanceof Boolean) {
                        if((Boolean)msgObj){
                            Toast.makeText(ctx, "设置成功!", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ctx, "设置失败,请重试!", Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        Toast.makeText(ctx, "设置失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        };    
    };
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_apmode;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apmode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    private void showPopMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        
        // The menu item ids map to the same codes that updateUI uses. An unmatched id leaves the
        // label and code unchanged.
        popupMenu.inflate(R.menu.menu_wifi_set_keytype_need);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_wifi_set_wpa) {
                    keyTypeDetail.setText("WPA加密");
                    sEntype = "1";
                } else if (item.getItemId() == R.id.action_wifi_set_wpa2) {
                    keyTypeDetail.setText("WPA2加密");
                    sEntype= "2";
                }else if(item.getItemId() == R.id.action_wifi_set_wpawpa2){
                    keyTypeDetail.setText("WPA/WPA2加密");
                    sEntype = "3";
                }
                return false;
            }
        });
        popupMenu.show();
    }
}
