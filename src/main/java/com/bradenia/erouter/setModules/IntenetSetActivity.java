/*
 * Shows and sets up the dial-up account and password the router uses to reach the internet,
 * starting from an InternetInfo passed in the launching Intent. The start-up state decides whether
 * the dial-up card or the no-dial card is visible. The user can also ask for dial-up by hand,
 * which switches the cards. Commit checks both fields, then encodes a new InternetInfo with
 * ERouterCMD.ROUTER_CMD_SET_INTERNET and runs it as an ERouterGetTask. The handler only shows a
 * success or failure toast.
 */
package com.bradenia.erouter.setModules;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.InternetInfo;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.bradenia.erouter.view.EditPassword;

public class IntenetSetActivity extends ListenChannelBaseActivity implements View.OnClickListener {
    private Context ctx;
    private EditText intenetName;
    private EditPassword intentPassword;
    private Button btnCommit;
    private Button btnDialog;
    private TextView dialogTitle;
    private CardView layoutNoneedDialog;
    private CardView layoutDialog;
    /**
     * Settings read from the "internetinfo" extra; the sending path builds its own object and
     * leaves this one unchanged.
     */
    private InternetInfo internetInfo;
    /**
     * True when the router reports an online value other than "0".
     */
    private boolean isNeedDialog=false;
    /**
     * Handles what == 1, the code given to ERouterGetTask in setInternetInfo; a non-Boolean result
     * is treated as failure.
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
        dialogTitle=(TextView)findViewById(R.id.textview_title_dialog);
        layoutNoneedDialog=(CardView)findViewById(R.id.layout_noneed_dialog);
        layoutDialog=(CardView)findViewById(R.id.layout_dialog);
        intenetName=(EditText)findViewById(R.id.edittext_wifi_name);
        intentPassword=(EditPassword)findViewById(R.id.editPassword_wifi_password);
        btnCommit= (Button) findViewById(R.id.button_commit_set_intenet);
        btnDialog=(Button)findViewById(R.id.button_dialog);
        btnCommit.setOnClickListener(this);
        btnDialog.setOnClickListener(this);
        internetInfo=(InternetInfo)getIntent().getSerializableExtra("internetinfo");
        updateInternetInfo(internetInfo);
        // When MyApplication reports that the network is reachable, the no-dial card is shown
        // whatever the router's online value is.
        if(MyApplication.isIsCaneAccessNet()){
            initDialogLayout(false);
        }
        else{
            initDialogLayout(isNeedDialog);
        }

    }

    private void updateInternetInfo(InternetInfo internetInfo){
        // Any online value other than "0", including null, selects dial-up and prefills the stored
        // account and password.
        isNeedDialog=!("0".equals(internetInfo.getOnLine()));

        if(isNeedDialog){
            intenetName.setText(internetInfo.getOnLineAccount());
            intentPassword.setText(internetInfo.getOnLinePW());
        }
    }

    /**
     * Keeps the two cards mutually exclusive, and the commit button appears only together with the
     * dial-up card.
     */
    private void initDialogLayout(boolean isNeedDialog){
        if(isNeedDialog){
            layoutDialog.setVisibility(View.VISIBLE);
            btnCommit.setVisibility(View.VISIBLE);
            layoutNoneedDialog.setVisibility(View.GONE);
        }else{
            layoutDialog.setVisibility(View.GONE);
            layoutNoneedDialog.setVisibility(View.VISIBLE);
            btnCommit.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_intenet_set;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_intenet_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // Fields are checked in order and only the first empty one gets an error, so an empty name
        // hides a missing password.
        if (v.getId() == btnCommit.getId()) {
            if (intenetName.getText().toString().equals("")) {
                intenetName.setError(getResources().getString(R.string.error_field_required));
            }
            else if (intentPassword.getText().toString().equals("")) {
                intentPassword.setError(getResources().getString(R.string.error_field_required));
            }else{
                setInternetInfo();
            }
        }
        else if (v.getId() == btnDialog.getId()){
            // Switches to the dial-up card by hand and prefills only the stored values that are
            // not null, leaving the user's current input otherwise.
            dialogTitle.setText("您已手动选择需要拨号，请输入");
            initDialogLayout(true);
            if(internetInfo.getOnLineAccount()!=null)
                intenetName.setText(internetInfo.getOnLineAccount());
            if(internetInfo.getOnLinePW()!=null)
                intentPassword.setText(internetInfo.getOnLinePW());
        }
    }

    /**
     * Always sends online "1" with the typed account and password; a null frame means no task runs
     * and no message is shown.
     */
    private void setInternetInfo(){
        InternetInfo internetInfo=new InternetInfo();
        internetInfo.setOnLine("1");
        internetInfo.setOnLineAccount(intenetName.getText().toString());
        internetInfo.setOnLinePW(intentPassword.getText().toString());
        String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_INTERNET, internetInfo.buildCMD());
        if(sFrame != null) {
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, true, handler, sFrame[1], sFrame[0], 1);
            eRouterGetTask.execute();
        }
    }

}
