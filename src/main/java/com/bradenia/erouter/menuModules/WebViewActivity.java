/*
 * Loads the page named by the starting intent into a WebView and keeps followed links in that same
 * view. The title is set before the base activity's onCreate runs.
 */
package com.bradenia.erouter.menuModules;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradenia.erouter.BaseActivity;
import com.bradenia.erouter.R;

/**
 * 网页界面：extra "title" 为标题，"url" 为加载的地址
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 标题在 super.onCreate 之前设置，toolbar 创建时即显示
		setTitle(getIntent().getStringExtra("title"));
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) findViewById(R.id.webview);
		// 链接在本界面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_web_view;
	}
}
