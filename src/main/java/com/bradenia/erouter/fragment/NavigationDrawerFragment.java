/*
 * Drawer menu fragment. onCreateView fills a single-choice list with six entries, and setUp wires
 * an ActionBarDrawerToggle to the toolbar and selects the current item. selectItem closes the
 * drawer, opens About or the log screen itself, and passes positions 0 to 3 to the callbacks. Only
 * position 0 is remembered as the checked row, so after any other choice the check goes back to
 * the remembered row. setActivity must be called before About or Log is chosen, since those paths
 * use the stored activity and not getActivity.
 */
package com.bradenia.erouter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.erouter.LogActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.common.CommonMethod;

/**
 * 抽屉菜单：0 首页、1 一键设置、2 路由器分享、3 设置 交给 NavigationDrawerCallbacks 处理，
 * 4 关于、5 日志 由本界面直接打开。
 */
public class NavigationDrawerFragment extends Fragment {

	private static final int POSITION_ABOUT = 4;
	private static final int POSITION_LOG = 5;

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private TextView versionTextView;
	/**
	 * The drawer view, found in the activity by fragmentId; closeDrawer and isDrawerOpen act on
	 * it.
	 */
	private View mFragmentContainerView;
	/**
	 * Set only through setActivity, and used only to launch About and Log.
	 */
	private Activity activity;

	/**
	 * 当前显示的内容，只有首页会替换主界面内容
	 */
	private int mCurrentSelectedPosition = 0;

	public NavigationDrawerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		versionTextView = (TextView) rootView
				.findViewById(R.id.navigation_drawer_version);
		mDrawerListView = (ListView) rootView
				.findViewById(R.id.navigation_drawer_listview);
		// The entry order must match POSITION_ABOUT, POSITION_LOG and the positions the callbacks
		// expect.
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1,
				android.R.id.text1, new String[] {
						getString(R.string.title_section1), "一键设置", "路由器分享",
						"设置", "关于", "日志" }));
		mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selectItem(position);
					}
				});
		// Checks the remembered row, which is row 0 on first creation.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return rootView;
	}

	/**
	 * 初始化抽屉：在 toolbar 上放置抽屉开关，并显示首页
	 * 
	 * @param fragmentId
	 *            本 fragment 在布局中的 id
	 * @param drawerLayout
	 * @param toolbar
	 * @param callbacks
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout,
			Toolbar toolbar, NavigationDrawerCallbacks callbacks) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mCallbacks = callbacks;

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Invalidating the options menu on close and on open lets the host rebuild its
				// menu for the drawer's new state.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().supportInvalidateOptionsMenu();
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// Makes the toggle icon match whether the drawer is open right now.
		mDrawerToggle.syncState();

		// Selecting the remembered position here reports it to the callbacks at once, so the host
		// shows its first content as soon as setUp runs.
		selectItem(mCurrentSelectedPosition);
	}

	public boolean isDrawerOpen() {
		// False before setUp has stored the DrawerLayout.
		return mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示应用版本名称
	 */
	public void refreshVersionname() {
		// Reads the versionName of this app's own package. If the lookup fails, only the stack
		// trace is printed and the text is left unchanged.
		try {
			PackageInfo pi = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			versionTextView.setText("版本：" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void selectItem(int position) {
		// Before setUp, mDrawerLayout is null and there is no drawer to close.
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (position == POSITION_ABOUT) {
			CommonMethod.startAboutActivity(activity);
		} else if (position == POSITION_LOG) {
			activity.startActivity(new Intent(activity, LogActivity.class));
		} else {
			// 其余界面由 MainActivity 打开，只有首页替换主界面内容
			if (position == 0) {
				// Positions 1 to 3 go to the callbacks but leave mCurrentSelectedPosition as it
				// was. For example, choosing 2 after 0 still leaves row 0 checked below.
				mCurrentSelectedPosition = position;
			}
			if (mCallbacks != null) {
				mCallbacks.onNavigationDrawerItemSelected(position);
			}
		}
		if (mDrawerListView != null) {
			// Also runs after About or Log, moving the check back from the row the click just
			// checked to the remembered row.
			mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		}
	}

	/**
	 * 抽屉菜单选择回调
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
}
