/*
 * Lets the user read and change the router's quick setup: how it goes online (DHCP or a dial-up
 * account) plus the WiFi name, encryption type and password. onCreate binds the views and sends a
 * read request, and the reply reaches handler, which fills the form through updateKeySeyUI. The
 * two popup menus in onClick change connectexType and sEntype and show or hide the matching
 * fields. The action bar OK item runs saveSet, which validates the form against those two fields.
 * Once every check passes, setRapidSet sends a set request whose outcome handler shows as a toast.
 */
package com.bradenia.erouter.setModules;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.RapidSet;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OneKeySetActivity extends ListenChannelBaseActivity implements View.OnClickListener {
    /**
     * Connection modes the form can hold; setRapidSet writes dhcp as sDHCPType and any other value
     * as sAccountType.
     */
    private enum ConnectexType{dhcp,staticIp,dial}

    /**
     * Values of RapidSet's online field: updateKeySeyUI treats exactly sDHCPType as DHCP and every
     * other value as dial-up.
     */
    private static final String sDHCPType = "0";
    private static final String sAccountType = "1";

    /**
     * Set to this in onCreate and used for the request tasks and for the toasts that handler
     * shows.
     */
    private Context ctx;
    /**
     * Each include is a row with a title TextView and an EditText; include1 and include2 carry the
     * dial-up account name and password, include5 and include6 the WiFi name and password.
     */
    View include1;
    View include2;
    View include5;
    View include6;
    RelativeLayout connectionTypeLayout;
    RelativeLayout keyTypeLayout;
    TextView textViewConnectionType;
    TextView textViewKeyType;
    TextView textViewIPorName;
    TextView textViewMaskorPassword;

    TextView textViewWifiName;
    TextView textViewWifiPassword;

    EditText editTextIPorName;
    EditText editTextMaskorPassword;
    EditText editTextWifiName;
    EditText editTextWifiPassword;


    String IP_REGEX = "(?<=(\\b|\\D))(((\\d{1,2})|(1\\d{2})|(2[0-4]\\d)|(25[0-5]))\\.){3}((\\d{1,2})|(1\\d{2})|(2[0-4]\\d)|(25[0-5]))(?=(\\b|\\D))";

    /**
     * Stays null until the router reply or the user sets it. While it is null, saveSet marks the
     * connection type as required and sends nothing.
     */
    ConnectexType connectexType;

    /**
     * Starts at "3" and is overwritten by the router reply and by the key-type popup; "0" makes
     * saveSet skip the password checks, and setRapidSet always sends this value as the encrypt
     * field.
     */
    private String sEntype = "3";//0未加密，1WPA加密，2WPA2加密，3WPA/WPA2加密

    private String sLevel = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // initView runs before the read request so the views that the reply writes into are
        // already bound.
        initView();
        getOneKeySetInfo();
    }
    /**
     * Copies a router reply into the form and into connectexType and sEntype. An online value of
     * exactly "0" selects DHCP and hides the account rows; any other value, null included, selects
     * dial-up and fills and shows them. Encrypt values "0" to "2" select their own type, while
     * anything else, null included, falls back to "3", WPA/WPA2.
     */
    private void updateKeySeyUI(RapidSet rapidSet){
        if(sDHCPType.equals(rapidSet.getOnLine())){
            include1.setVisibility(View.GONE);
            include2.setVisibility(View.GONE);
            textViewConnectionType.setText("DHCP");
            connectexType = ConnectexType.dhcp;
            include1.setVisibility(View.GONE);
            include2.setVisibility(View.GONE);
        }else{
            textViewConnectionType.setText("拨号上网");
            textViewIPorName.setText("账户名称");
            textViewMaskorPassword.setText("账户密码");
            editTextIPorName.setText(rapidSet.getOnLineAccount());
            editTextMaskorPassword.setText(rapidSet.getOnLinePW());
            include1.setVisibility(View.VISIBLE);
            include2.setVisibility(View.VISIBLE);
            editTextMaskorPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            connectexType = ConnectexType.dial;
        }
        if("0".equals(rapidSet.getEncrypt())){//0未加密，1WPA加密，2WPA2加密，3WPA/WPA2加密
            textViewKeyType.setText("不加密");
            sEntype = "0";
            editTextWifiPassword.setText("");
            editTextWifiPassword.setVisibility(View.INVISIBLE);
        }else if("1".equals(rapidSet.getEncrypt())){
            textViewKeyType.setText("WPA加密");
            sEntype = "1";
        }else if("2".equals(rapidSet.getEncrypt())){
            textViewKeyType.setText("WPA2加密");
            sEntype = "2";
        }else{
            textViewKeyType.setText("WPA/WPA2加密");
            sEntype = "3";
        }
        editTextWifiName.setText(rapidSet.getWifiName());
        // Runs after the encryption branch; with "0" the password stays empty, as that branch
        // left it. The field stays hidden in that case.
        editTextWifiPassword.setText("0".equals(sEntype) ? "" : rapidSet.getWifiPW());
    }

    private void initView(){
        // Every include reuses the ids title and edittext, so those views are looked up inside
        // each include rather than on the activity, which keeps the four rows apart.
        connectionTypeLayout = (RelativeLayout)this.findViewById(R.id.layout_internet_type);
        keyTypeLayout = (RelativeLayout)this.findViewById(R.id.layout_key_type);
        textViewKeyType = (TextView)this.findViewById(R.id.textview_key_type_detail);
        textViewConnectionType = (TextView)this.findViewById(R.id.textview_internet_type_detail);
        include1 = this.findViewById(R.id.include1);
        include2 = this.findViewById(R.id.include2);
        include5 = this.findViewById(R.id.include5);
        include6 = this.findViewById(R.id.include6);
        // The account rows stay hidden until the reply or the popup selects dial-up.
        include1.setVisibility(View.GONE);
        include2.setVisibility(View.GONE);
        textViewIPorName = (TextView)include1.findViewById(R.id.title);
        textViewMaskorPassword = (TextView)include2.findViewById(R.id.title);
        textViewWifiName = (TextView)include5.findViewById(R.id.title);
        textViewWifiPassword = (TextView)include6.findViewById(R.id.title);
        editTextIPorName = (EditText)include1.findViewById(R.id.edittext);
        editTextMaskorPassword = (EditText)include2.findViewById(R.id.edittext);
        editTextWifiName = (EditText)include5.findViewById(R.id.edittext);
        editTextWifiPassword = (EditText)include6.findViewById(R.id.edittext);
        textViewWifiName.setText("WiFi名称");
        textViewWifiPassword.setText("WiFi密码");

        // Both rows go to onClick, which tells them apart by view id.
        connectionTypeLayout.setOnClickListener(this);
        keyTypeLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_one_key_set;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_one_key_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if(item.getItemId() == R.id.action_ok){
            // saveSet checks the connection type, the account fields, the WiFi name and the WiFi
            // password in that order and stops at the first failure, marking it with an error and
            // focus; only when every check passes does it call setRapidSet.
            saveSet();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 保存配置项
     */
    private void saveSet(){
        //上网方式未选
        if (connectexType == null) {
            // With no type chosen yet, the error goes on the type label, since that row has no
            // text field to focus.
            textViewConnectionType.setError(getResources().getString(R.string.error_field_required));
            return;
        }
        //PPPOE配置
        if (!(connectexType == ConnectexType.dhcp)) {
            // The account fields are checked only in dial mode; in DHCP mode setRapidSet still
            // sends their text without any check.
            if(connectexType == ConnectexType.dial){
                if (editTextIPorName.getText().toString().equals("")) {
                    editTextIPorName.setError(getResources().getString(R.string.error_field_required));
                    editTextIPorName.requestFocus();
                    return;
                }
                if (editTextMaskorPassword.getText().toString().equals("")) {
                    editTextMaskorPassword.setError(getResources().getString(R.string.error_field_required));
                    editTextMaskorPassword.requestFocus();
                    return;
                }
            }
        }
        //校验wifi名称
        if (editTextWifiName.getText().toString().equals("")) {
            editTextWifiName.setError(getResources().getString(R.string.error_field_required));
            editTextWifiName.requestFocus();
            return;
        }

        // Without encryption no password is needed; otherwise it must be non-empty and at least 8
        // characters, so "abc1234" (7) gets the too-short error and "abc12345" (8) passes. Spaces
        // count toward the length.
        if(!"0".equals(sEntype)){
            //校验wifi密码
            if (editTextWifiPassword.getText().toString().equals("")) {
                editTextWifiPassword.setError(getResources().getString(R.string.error_field_required));
                editTextWifiPassword.requestFocus();
                return;
            }else if(editTextWifiPassword.getText().toString().length() < 8){
                editTextWifiPassword.setError(getResources().getString(R.string.error_field_too_short));
                editTextWifiPassword.requestFocus();
                return;
            }
        }
        setRapidSet();
    }

    /**
     * Encodes a read command; when the encoder returns null no request is made and the form keeps
     * what initView set. The final argument, 5, equals the handler case that applies the reply.
     */
    private void getOneKeySetInfo(){
        String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_RAPID);
        if(sFrame != null) {
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx,true,handler, sFrame[1], sFrame[0], 5);
            eRouterGetTask.execute();
        }
    }

    /**
     * 保存设置项
     */
    private void setRapidSet(){
        // Builds the outgoing record from the form as it stands. Hidden fields are sent too, so
        // the account text goes out in DHCP mode, and the password field, empty after choosing no
        // encryption, goes out as it is.
        RapidSet rapidSet = new RapidSet();
        rapidSet.setWifiName(editTextWifiName.getText().toString());
        rapidSet.setWifiPW(editTextWifiPassword.getText().toString());
        rapidSet.setEncrypt(sEntype);
        rapidSet.setOnLine(connectexType==ConnectexType.dhcp?sDHCPType:sAccountType);
        rapidSet.setOnLineAccount(editTextIPorName.getText().toString());
        rapidSet.setOnLinePW(editTextMaskorPassword.getText().toString());
        String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_RAPID,rapidSet.buildCMD());
        if(sFrame != null) {
            // The final argument, 2, equals the handler case that reports the set result.
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx,true,handler, sFrame[1], sFrame[0], 2);
            eRouterGetTask.execute();
        }
    }

    /**
     * A Handler created with no looper argument binds to the creating thread, here the main
     * thread, so its cases may touch views. Case 2 reports success only for Boolean true; false or
     * any other payload, null included, reports failure. Case 5 fills the form only for a
     * RapidSet; a Boolean or null reports a read failure, and any other type is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch(msg.what){
                case 2:// 设置结果
                    if (msgObj instanceof Boolean) {
                        boolean isSuccess = (Boolean) msgObj;
                        if(isSuccess){
                            Toast.makeText(ctx,"设置成功!", Toast.LENGTH_SHORT).show();
                        }else
                            Toast.makeText(ctx,"设置失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(ctx,"设置失败,请重试!", Toast.LENGTH_SHORT).show();
                    break;
                case 5:// 读取一键设置信息
                    if ((msgObj instanceof Boolean) || (msgObj == null)) {
                        Toast.makeText(ctx,"获取信息失败,请重试!", Toast.LENGTH_SHORT).show();
                    }else if (msgObj instanceof RapidSet) {
                        updateKeySeyUI((RapidSet)msgObj);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId() == connectionTypeLayout.getId()){
            // 这里的view代表popupMenu需要依附的view
            PopupMenu popupMenu = new PopupMenu(this, v);
            //获取菜单填充器
            MenuInflater inflater = popupMenu.getMenuInflater();
            //填充菜单
            inflater.inflate(R.menu.menu_connection_type, popupMenu.getMenu());
            //绑定菜单项的点击事件
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Choosing DHCP hides the account rows but keeps their text, which setRapidSet
                    // still sends.
                    if (item.getItemId() == R.id.action_dhcp) {// DHCP
                        include1.setVisibility(View.GONE);
                        include2.setVisibility(View.GONE);
                        textViewConnectionType.setText("DHCP");
                        connectexType = ConnectexType.dhcp;
                        include1.setVisibility(View.GONE);
                        include2.setVisibility(View.GONE);
                    }else if (item.getItemId() == R.id.action_asdl) {// 拨号上网
                        textViewConnectionType.setText("拨号上网");
                        textViewIPorName.setText("账户名称");
                        textViewMaskorPassword.setText("账户密码");
                        include1.setVisibility(View.VISIBLE);
                        include2.setVisibility(View.VISIBLE);
                        editTextMaskorPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        connectexType = ConnectexType.dial;
                    }

                    return false;
                }
            });
            //显示菜单
            popupMenu.show();
        }else if(v.getId() == keyTypeLayout.getId()){
            // 这里的view代表popupMenu需要依附的view
            PopupMenu popupMenu = new PopupMenu(this, v);
            //获取菜单填充器
            MenuInflater inflater = popupMenu.getMenuInflater();
            //填充菜单
            inflater.inflate(R.menu.menu_wifi_set_keytype, popupMenu.getMenu());
            //绑定菜单项的点击事件
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Choosing no encryption clears and hides the password field; each other
                    // choice shows it again and keeps any text it holds.
                    if (item.getItemId() == R.id.action_wifi_set_no) {
                        textViewKeyType.setText("不加密");
                        sEntype = "0";
                        editTextWifiPassword.setText("");
                        editTextWifiPassword.setVisibility(View.INVISIBLE);
                    }else if (item.getItemId() == R.id.action_wifi_set_wpa) {
                        textViewKeyType.setText("WPA加密");
                        sEntype = "1";
                        editTextWifiPassword.setVisibility(View.VISIBLE);
                    }else if (item.getItemId() == R.id.action_wifi_set_wpa2) {
                        textViewKeyType.setText("WPA2加密");
                        sEntype = "2";
                        editTextWifiPassword.setVisibility(View.VISIBLE);
                    }else if (item.getItemId() == R.id.action_wifi_set_wpawpa2) {
                        textViewKeyType.setText("WPA/WPA2加密");
                        sEntype = "3";
                        editTextWifiPassword.setVisibility(View.VISIBLE);
                    }

                    return false;
                }
            });
            //显示菜单
            popupMenu.show();
        }
    }

    /**
     * 校验IP地址合法性
     */
    private  boolean matchIP(String regex, String sourceText) {
        // 编译正则表达式
        Pattern pattern = Pattern.compile(regex);
        // 匹配正则表达式
        Matcher matcher = pattern.matcher(sourceText);
        return matcher.find();
    }
}
