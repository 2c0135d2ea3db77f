/*
 * Shows the details of one access point passed in as a serialized ApInfo. newInstance packs the
 * object into the launching intent under the key "apInfo", and onCreate reads it back and fills
 * the text views. The router fields are filled only when the access point reports a pairing.
 */
package com.bradenia.erouter.setModules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.lanEntity.ApInfo;

public class RouterApDetailActivity extends ListenChannelBaseActivity {
    /**
     * Any object that is not an ApInfo is ignored, so the activity still starts but with no extra.
     * onCreate then reads null and leaves every view as the layout defines it.
     */
    public static void newInstance(Context context, Object object){
        Intent intent = new Intent(context, RouterApDetailActivity.class);
        Bundle bundle = new Bundle();
        if (object instanceof ApInfo){
            ApInfo apInfo = (ApInfo) object;
            bundle.putSerializable("apInfo", apInfo);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance. A missing extra yields null and skips
        // initView.
        ApInfo apInfo = (ApInfo) getIntent().getSerializableExtra("apInfo");
        if (apInfo != null){
            initView(apInfo);
        }
    }

    private void initView(ApInfo apInfo){
        TextView apSSID = (TextView) findViewById(R.id.ap_detail_ssid_tv);
        TextView apMac = (TextView) findViewById(R.id.ap_detail_mac_tv);
        TextView apVersion = (TextView) findViewById(R.id.ap_detail_version_tv);
        TextView apPaire = (TextView) findViewById(R.id.ap_detail_paire_tv);
        TextView routerSSID = (TextView) findViewById(R.id.ap_detail_rssid_tv);
        TextView routerMac = (TextView) findViewById(R.id.ap_detail_rmac_tv);
        TextView routerIP = (TextView) findViewById(R.id.ap_detail_rip_tv);

        apSSID.setText(apInfo.getSsid());
        apMac.setText(apInfo.getMacID());
        apVersion.setText(apInfo.getVersion());
        // Only the exact string "0" counts as unpaired. A null or any other value, such as "1",
        // takes the paired branch and fills the three router fields. In the unpaired case those
        // fields keep their layout text.
        if ("0".equals(apInfo.getPair())){
            apPaire.setText("未配对");
        }else {
            apPaire.setText("已配对");
            routerSSID.setText(apInfo.getRouterSSID());
            routerMac.setText(apInfo.getRouterMACID());
            routerIP.setText(apInfo.getRouterIP());
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_router_ap_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_router_ap_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The settings item is consumed without doing anything.
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
