/*
 * Shows one commit button that sends the router an init command with an empty payload through the
 * shared channel, then toasts whether the send returned success. Callers start it through
 * newInstance, whose label replaces the button text unless it is empty.
 */
package com.bradenia.erouter.setModules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.task.ERouterCMD;

public class ReSetActivity extends ListenChannelBaseActivity
        implements View.OnClickListener{
    private Button btnCommit;
    /**
     * Set to this in onCreate and used for the toasts.
     */
    private Context ctx;
    private static final String BUTTON_STRING = "btnString";
    private String btnString = "";

    /**
     * Starts the screen with the label stored under BUTTON_STRING, where onCreate reads it back.
     */
    public static void newInstance(Context context,String btnString) {
        Intent intent = new Intent(context, ReSetActivity.class);
        intent.putExtra(BUTTON_STRING, btnString);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnString = getIntent().getStringExtra(BUTTON_STRING);
        ctx = this;
        btnCommit = (Button)this.findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        // An empty label keeps the button text from the layout.
        if(!"".equals(btnString)){
            btnCommit.setText(btnString);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_re_set;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_re_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without further action; any other item goes to
            // the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the commit button is wired to this listener.
        if(v.getId() == btnCommit.getId()){
            reSetRoute();
        }
    }

    private void reSetRoute(){
        // When the encoder returns null, the method ends without a toast. Otherwise only a send
        // result of 1 counts as success, and any other value shows the failure toast, so the
        // message reflects what sendMsg returned.
        String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_INIT,"");
        if(sFrame != null) {
            if (ChannelManager.getChannel().sendMsg(sFrame[1]) == 1) {
                Toast.makeText(ctx,"设置成功!", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(ctx,"设置失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
