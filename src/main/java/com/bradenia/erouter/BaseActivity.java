/*
 * Base for screens that share a toolbar. onCreate inflates the layout a subclass names through
 * getLayoutResource, installs its toolbar view as the support action bar and shows the up arrow,
 * which onOptionsItemSelected turns into finishing the screen.
 */
package com.bradenia.erouter;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * 界面基类：加载子类给出的布局，把布局中的Toolbar设为ActionBar，标题为界面标题，左上角返回箭头结束本界面
 */
public abstract class BaseActivity extends ActionBarActivity {

	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());
		// Every subclass layout needs a Toolbar with id toolbar, because this lookup result
		// becomes the action bar used on the next lines.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The action bar takes the activity title, so a title set before super.onCreate shows.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * 界面布局
	 */
	protected abstract int getLayoutResource();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 返回箭头
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
