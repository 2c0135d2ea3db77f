/*
 * Shows two switches and a blacklist row. Tapping the row around a switch flips that switch.
 * Tapping the blacklist row loads the locally stored devices marked as blacklisted for the current
 * router and opens the device list screen with them.
 */
package com.bradenia.erouter.setModules;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.model.DeviceInfo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PreventRupNetSetActivity extends ListenChannelBaseActivity implements View.OnClickListener {
    private Switch switchPreventNet;
    private Switch switchDonotDistub;
    private RelativeLayout layoutPreventNet;
    private RelativeLayout layoutDonotDistub;
    private RelativeLayout blactListBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The click listeners sit on the surrounding rows rather than on the switches, so a tap
     * anywhere on a row toggles its switch through onClick.
     */
    private void initView(){
        switchPreventNet = (Switch) findViewById(R.id.switch_prevent_rupnet);
        switchDonotDistub = (Switch) findViewById(R.id.switch_prevent_rupnet_donotdisturb);
        blactListBtn = (RelativeLayout) findViewById(R.id.relateLayout_prevent_rupnet_blacklist);
        layoutPreventNet = (RelativeLayout) findViewById(R.id.layout_prevent_rupnet);
        layoutDonotDistub = (RelativeLayout) findViewById(R.id.layout_prevent_rupnet_donotdisturb);
        blactListBtn.setOnClickListener(this);
        layoutPreventNet.setOnClickListener(this);
        layoutDonotDistub.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_prevent_rup_net_set;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_prevent_rup_net_set, menu);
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
        // The LitePal query keeps rows whose isAddToBlackList is "1" and whose routerid equals the
        // current router id, turned into text by the + "" concatenation; the resulting list is
        // cast to Serializable so it fits into the intent extra.
        if(v.getId() == blactListBtn.getId()){
            // The blacklist screen shows its "blackListInfo" extra: hand on the stored blacklist.
            startActivity(new Intent(this,DeviceListWithIconActivity.class).putExtra("blackListInfo", (Serializable) DataSupport
                    .where("isAddToBlackList = ? and routerid = ?", "1", ManageDeviceInfo.getRouterid(this) + "").find(DeviceInfo.class)));
        }else if(v.getId() == layoutPreventNet.getId()){
            // Each toggle sets the switch to the opposite of its checked state at the moment of
            // the tap.
            switchPreventNet.setChecked(!switchPreventNet.isChecked());
        }else if(v.getId() == layoutDonotDistub.getId()){
            switchDonotDistub.setChecked(!switchDonotDistub.isChecked());
        }
    }
}
