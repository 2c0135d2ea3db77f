/*
 * Changes the router's root password. checkData validates the three fields against each other and
 * against the password kept in the channel account; only then is a RootAccount command encoded
 * with ERouterCMD.ROUTER_CMD_SET_ACCOUNT and sent through an ERouterGetTask. The handler runs on
 * the task's result. After a confirmed change it saves the new password in the channel account and
 * closes the screen, so later checks compare against the new value.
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
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.RootAccount;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.bradenia.erouter.view.EditPassword;

public class ManagePasswordSetActivity extends ListenChannelBaseActivity implements View.OnClickListener {
    private EditPassword oldPassword;
    private EditPassword newPassword;
    private EditPassword confirmPassword;
    private Button btnOk;
    private Context ctx;
    /**
     * Handles what == 1, the code given to ERouterGetTask in setRootAccount; a non-Boolean result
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
                            // The stored password changes only after the router reports success,
                            // so a failed attempt keeps the old value for the next check.
                            ChannelManager.getChannel().getAccount().setRouterPassword(newPassword.getText().toString());
                            finish();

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
        ctx=this;
        oldPassword=(EditPassword)findViewById(R.id.editPassword_mangerpassword_old);
        newPassword=(EditPassword)findViewById(R.id.editPassword_mangerpassword_new);
        confirmPassword=(EditPassword)findViewById(R.id.editPassword_mangerpassword_cofirm);
        btnOk=(Button)findViewById(R.id.button_commit_set_mangerpassword);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_manage_password_set;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_manage_password_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==btnOk.getId()) {
            if (checkData()) {
                setRootAccount();
            }
        }
    }
    /**
     * Runs the checks in a fixed order and stops at the first failure, marking and focusing that
     * field. Empty and too-short fields come first, then the old password is compared with the
     * stored one, then the confirmation with the new password. For example, new "abc" fails on
     * length 3 < 4 before the old password is even compared.
     */
    private boolean checkData(){
        boolean isOK=false;
        if(oldPassword.getText().toString().equals("")) {
            oldPassword.setError(getResources().getString(R.string.error_field_required));
            oldPassword.requestFocus();
        }
        else if(newPassword.getText().toString().equals("")) {
            newPassword.setError(getResources().getString(R.string.error_field_required));
            newPassword.requestFocus();
        }
        else if(newPassword.getText().toString().length() < 4) {
            newPassword.setError(getResources().getString(R.string.error_invalid_password));
            newPassword.requestFocus();
        }
        else if(confirmPassword.getText().toString().equals("")) {
            confirmPassword.setError(getResources().getString(R.string.error_field_required));
            confirmPassword.requestFocus();
        }
        else if(confirmPassword.getText().toString().length() < 4) {
            confirmPassword.setError(getResources().getString(R.string.error_invalid_password));
            confirmPassword.requestFocus();
        }
        else if(!oldPassword.getText().toString().equals(ChannelManager.getChannel().getAccount().getRouterPassword())){
            oldPassword.setError("原密码错误");
            oldPassword.requestFocus();
        }
        else if(!confirmPassword.getText().toString().equals(newPassword.getText().toString())){
            confirmPassword.setError("确认密码与新密码不符");
            confirmPassword.requestFocus();
        } else{
            isOK=true;
        }
        return  isOK;
    }

    private void setRootAccount(){
        RootAccount rootAccount=new RootAccount();
        // The user name sent is always the fixed "root"; only the two passwords come from the
        // form.
        rootAccount.setRootUser("root");
        rootAccount.setRootOldPW(oldPassword.getText().toString());
        rootAccount.setRootPw(newPassword.getText().toString());
        String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_ACCOUNT, rootAccount.buildCMD());
        // If encoding returns null, nothing is sent and no message is shown.
        if(sFrame != null) {
            ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx, true, handler, sFrame[1], sFrame[0], 1);
            eRouterGetTask.execute();
        }
    }
}
