/*
 * Shows a loading screen for one second, then either opens WelcomeActivity or reveals a four-page
 * swipeable guide, depending on a stored "isNeedGuide" flag. onResume starts a background thread
 * that sleeps, reads the flag and posts a message to handler. The handler then swaps the layouts
 * or starts WelcomeActivity on the main thread. onPause interrupts that thread and drops any
 * queued messages. Inside the guide, a page listener keeps four checkbox indicators and the skip
 * and next buttons in step with the current page, and the last page's button clears the flag so
 * later launches skip the guide.
 */
package com.bradenia.erouter.loadModules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bradenia.erouter.R;
import com.bradenia.erouter.WelcomeActivity;
import com.bradenia.erouter.adapter.MGuideViewPageAdapter;

import java.util.ArrayList;

public class GuideActivity extends ActionBarActivity {

	/**
	 * Message codes read by the handler's switch; any other code falls to the default branch and
	 * is ignored.
	 */
	private final static int LOAD_LOGIN = 0;
	private final static int LOAD_GUIDE = 1;
	RelativeLayout loadlayout;
	RelativeLayout guideLayout;
	
	private ViewPager guideViewPager;
	private Button btnSkip;
	private Button btnNext;
	private ImageButton imgbtnNext;
	
	CheckBox checkBox1;
	CheckBox checkBox2;
	CheckBox checkBox3;
	CheckBox checkBox4;
	
	/**
	 * Created with the activity on the main thread, so it is bound to the main looper and
	 * handleMessage may touch views even when the message comes from loadThread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Reached after the delay when the flag is false, or from loadLogin; the activity
			// finishes and WelcomeActivity opens with a fade instead of the default transition.
			case LOAD_LOGIN:
				finish();
				startActivity(new Intent(GuideActivity.this, WelcomeActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case LOAD_GUIDE:
				// loadGuide sets guideViewPager, which from then on makes onResume return early
				// instead of starting another delay.
				loadlayout.setVisibility(View.GONE);
				guideLayout.setVisibility(View.VISIBLE);
				loadGuide();
				break;

			default:
				break;
			}
		}

		
		
	};
	
	boolean isLastPager = false;
	
	/**
	 * 等待一秒后决定去向的线程，离开（暂停）时中断
	 */
	private Thread loadThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		loadlayout = (RelativeLayout)findViewById(R.id.load_layout);
		guideLayout = (RelativeLayout)findViewById(R.id.guide_layout);
		loadlayout.setVisibility(View.VISIBLE);
		guideLayout.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The delay runs off the main thread. Its result reaches the UI only through the handler,
		// because views must only be touched on the main thread. onPause cancels it, so it runs
		// again on each onResume until the guide is shown; a shown guide is kept as it is.
		if (guideViewPager != null)
			return;
		loadThread = new Thread(){

			@Override
			public void run() {
				try {
					// An interrupt from onPause during this sleep throws InterruptedException,
					// which is caught below, so no message is sent.
					sleep(1000);
					// The preference is read on this worker thread; a missing key yields true, so
					// a first launch shows the guide.
					if(isNeedGuide()){
						Message message = new Message();
						message.what = LOAD_GUIDE;
						handler.sendMessage(message);
					}else{
						Message message = new Message();
						message.what = LOAD_LOGIN;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		};
		loadThread.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 旋转、返回或切到后台时取消等待中的跳转，回来时onResume重新开始
		if (loadThread != null)
			loadThread.interrupt();
		// The thread may already have posted its message before the interrupt; removing all
		// callbacks and messages keeps that message from finishing the activity or showing the
		// guide while paused.
		handler.removeCallbacksAndMessages(null);
	}
	
	private void loadGuide(){
		guideViewPager = (ViewPager)findViewById(R.id.guide_viewpager);
		checkBox1 = (CheckBox)findViewById(R.id.guide_checkbox_1);
		checkBox2 = (CheckBox)findViewById(R.id.guide_checkbox_2);
		checkBox3 = (CheckBox)findViewById(R.id.guide_checkbox_3);
		checkBox4 = (CheckBox)findViewById(R.id.guide_checkbox_4);
		
		btnSkip = (Button)findViewById(R.id.btn_skip);
		btnNext = (Button)findViewById(R.id.btn_next);
		imgbtnNext = (ImageButton)findViewById(R.id.imgbtn_next);
		
		imgbtnNext.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.INVISIBLE);
		
		checkBox4 = (CheckBox)findViewById(R.id.guide_checkbox_4);
		// Page 0 is shown first, so the first indicator starts checked and the arrow button, not
		// the text Next button, is visible.
		checkBox1.setChecked(true);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		checkBox4.setChecked(false);
		
		MGuideViewPageAdapter pageAdapter = new MGuideViewPageAdapter();
		
		
		LayoutInflater inflater = getLayoutInflater();
		View view1 = inflater.inflate(R.layout.guide_layout1, null);
		View view2 = inflater.inflate(R.layout.guide_layout2, null);
		View view3 = inflater.inflate(R.layout.guide_layout3, null);
		View view4 = inflater.inflate(R.layout.guide_layout4, null);
		
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		
		imgbtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guideViewPager.arrowScroll(View.FOCUS_FORWARD);
			}
		});
		
		// The text Next button becomes visible only on page 3, so this click ends the guide.
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadLogin(v);
			}
		});
		
		pageAdapter.setViewList(viewList);
		guideViewPager.setAdapter(pageAdapter);
		
		
		guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			// position is the index of the leftmost page on screen and is reported on every scroll
			// frame. For example, dragging back from page 3 toward page 2 reports 2 at once, so
			// the indicators switch before the swipe settles. Only page 3 hides Skip and the arrow
			// and shows the Next button.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				switch (position) {
				case 0:
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
					btnSkip.setVisibility(View.VISIBLE);
					imgbtnNext.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.INVISIBLE);
					
					isLastPager = false;
					
					break;
				case 1:
					checkBox2.setChecked(true);
					checkBox1.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
					btnSkip.setVisibility(View.VISIBLE);
					isLastPager = false;
					imgbtnNext.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.INVISIBLE);
					break;
				case 2:
					checkBox3.setChecked(true);
					checkBox2.setChecked(false);
					checkBox1.setChecked(false);
					checkBox4.setChecked(false);
					btnSkip.setVisibility(View.VISIBLE);
					imgbtnNext.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.INVISIBLE);
					
					isLastPager = false;
					
					break;
				case 3:
					checkBox4.setChecked(true);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox1.setChecked(false);
					btnSkip.setVisibility(View.INVISIBLE);
					imgbtnNext.setVisibility(View.INVISIBLE);
					btnNext.setVisibility(View.VISIBLE);
					
					isLastPager = true;
					
					break;

				default:
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
					btnSkip.setVisibility(View.INVISIBLE);
					isLastPager = false;
					imgbtnNext.setVisibility(View.INVISIBLE);
					btnNext.setVisibility(View.VISIBLE);
					break;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * 判断是否需要引导页
	 * @return	需要->true	不需要->false
	 */
	private boolean isNeedGuide(){
		// Same file name and key that loadLogin writes; MODE_PRIVATE keeps the file to this app.
		SharedPreferences sharePref = getSharedPreferences("Erouter", MODE_PRIVATE);
		return sharePref.getBoolean("isNeedGuide", true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_guide, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void loadLogin(View view){
		// The time 10 is an absolute uptime in milliseconds,
		// which is already past, so the message is delivered at once. The handler then finishes
		// this activity and starts WelcomeActivity.
		handler.sendEmptyMessageAtTime(LOAD_LOGIN, 10);
		// commit writes synchronously on the main thread. The queued LOAD_LOGIN message is handled
		// only after this method returns, so the flag is stored before the activity finishes.
		SharedPreferences sharePre = getSharedPreferences("Erouter", MODE_PRIVATE);
	    SharedPreferences.Editor editor=sharePre.edit();
	    editor.putBoolean("isNeedGuide", false);
	    editor.commit();
	    
	}
	
	public void nextPager(View view){
		
	}
}
