package com.bradenia.erouter.setModules;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bradenia.erouter.BaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.bradenia.erouter.fragment.APItemFragment;

import java.util.ArrayList;

/**
 * Shows the power-line carrier node list in an APItemFragment. Tapping an item opens its detail
 * screen.
 */
public class PLCMapActivity extends BaseActivity implements APItemFragment.OnFragmentInteractionListener {
    /**
     * Message "what" for the node-list reply. The task and the handler must both use this same
     * value.
     */
    private static final int LOAD_DATA = 1;
    private APItemFragment aPItemFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create a new Fragment to be placed in the activity layout
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        aPItemFragment = APItemFragment.newInstance(this,false,this);
        // Put the fragment in the 'fragment_container' container, in place of one restored from a
        // saved state
        fragmentTransaction.replace(R.id.fragment_container, aPItemFragment);
        fragmentTransaction.commit();
        // The request goes out right after the fragment commit. The commit is applied
        // asynchronously, but the reply only arrives later through the handler, which then fills
        // the fragment.
        getPLCMapInfo();
    }

    private void getPLCMapInfo(){
        String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_PLCINFO);
        if(sFrame != null) {
            ERouterGetTask eRouterGetTask = new ERouterGetTask(this,true,handler, sFrame[1], sFrame[0], LOAD_DATA);
            // A 30-second wait, since reading every carrier node can take longer than an ordinary
            // request.
            eRouterGetTask.setWaitTime(30000);
            eRouterGetTask.execute();
        }
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch(msg.what){
                case LOAD_DATA:// 加载载波数据
                    if ((msgObj instanceof Boolean) || (msgObj == null)) {
                        Toast.makeText(PLCMapActivity.this,"获取载波节点信息失败!", Toast.LENGTH_SHORT).show();
                    }else if (msgObj instanceof ArrayList) {
                        ArrayList apInfoList = (ArrayList)msgObj;
                        // addList receives the list as a raw ArrayList. The element type is
                        // decided by the task, not checked here.
                        aPItemFragment.addList(apInfoList);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_plcmap;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_plcmap, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if(item.getItemId() == R.id.action_refresh){
            // Each refresh starts a new request. Its reply is passed to addList like the first
            // one.
            getPLCMapInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Object item) {
        RouterApDetailActivity.newInstance(this,item);
    }
}
