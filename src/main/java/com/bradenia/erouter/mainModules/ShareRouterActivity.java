/*
 * Reads the current router's name, MAC and version once from MyApplication.getRouter() in onCreate
 * and shows them. When the button is tapped, the same three lines are shared as plain text through
 * the system chooser.
 */
package com.bradenia.erouter.mainModules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradenia.erouter.BaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.model.Router;

/**
 * 路由器分享：显示当前路由器的名称、MAC、版本，并通过系统分享发送
 */
public class ShareRouterActivity extends BaseActivity {
	private String shareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Router router = MyApplication.getRouter();
		TextView ssidTextView = (TextView) findViewById(R.id.share_router_ssid);
		TextView macTextView = (TextView) findViewById(R.id.share_router_mac);
		TextView versionTextView = (TextView) findViewById(R.id.share_router_version);
		String ssid = "路由器名称：" + router.getRouterSSID();
		String mac = "路由器MAC：" + router.getRoutermacAdress();
		String version = "路由器版本：" + router.getRouterVer();
		ssidTextView.setText(ssid);
		macTextView.setText(mac);
		versionTextView.setText(version);
		// Built once here, so changes to the router after onCreate do not reach the shared text.
		shareText = ssid + "\n" + mac + "\n" + version;

		Button shareButton = (Button) findViewById(R.id.share_router_button);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SEND with text/plain lets any app that accepts text receive it;
				// createChooser makes the user pick a target each time.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "路由器分享");
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_share_router;
	}
}
