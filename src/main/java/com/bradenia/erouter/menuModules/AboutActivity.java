/*
 * Shows the app's own version and the connected router's version, and offers ways to buy a device,
 * contact the vendor and read the user agreement. onCreate reads the package info and the router
 * held by MyApplication. The three methods taking a View are click handlers, and two of them open
 * WebViewActivity with a title and a url extra.
 */
package com.bradenia.erouter.menuModules;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.common.CommonMethod;

public class AboutActivity extends ListenChannelBaseActivity {
    TextView versionCode;
    TextView routerVersionCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionCode = (TextView) findViewById(R.id.version_code);
        routerVersionCode = (TextView) findViewById(R.id.router_version_code);
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 asks only for basic package info. If versionName is null, the label keeps
            // whatever text the layout gave it.
            pi = pm.getPackageInfo(getPackageName(), 0);
            String name = pi.versionName;
            int code = pi.versionCode;
            if (name != null) {
                versionCode.setText("应用版本：" + name + "(" + code + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The router version is shown only when a router object exists and has reported a version;
        // otherwise the label stays as inflated.
        if (MyApplication.getRouter() != null) {
            if (MyApplication.getRouter().getRouterVer() != null) {
                routerVersionCode.setText("路由器版本：" + MyApplication.getRouter().getRouterVer());
            }
        }
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything; every other item goes to the base
        // class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void buyDev(View view){
        CommonMethod.startBuyActivity(this);
    }
    public void callUs(View view){
        // WebViewActivity reads the page title and address from these extras; loadProtocal builds
        // the same intent with a different title.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "联系我们");
        intent.putExtra("url", "http://www.vendor.example");
        startActivity(intent);
        
    }
    public void loadProtocal(View view){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "http://www.vendor.example");
        startActivity(intent);
    }
}
