/*
 * Hosts the main screen as a sliding-menu activity: onCreate builds the action bar and calls
 * initFragment, which puts a MenuFragment into the behind view and configures the menu. Back and
 * the home button first close an open menu. With the menu closed, back needs two presses within
 * two seconds to exit. Lock-screen state lives in SettingUtil: onStop and onDestroy set LOGIN to
 * true and LOGIN_PASSWORD to false, and initFragment and onRestart read these flags to decide
 * whether to open CopyOfPassWordActivity. On each resume, initguanggao compares a saved day in
 * SettingUtilClear with today to set the isClickAd flag.
 */
package com.obvovio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.obvovio.acitvitys.CopyOfPassWordActivity;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.base.slidingmenu.SlidingMenu;
import com.obvovio.base.slidingmenu.app.SlidingFragmentActivity;
import com.obvovio.dao.NetUrl;
import com.obvovio.fragment.MenuFragment;
import com.obvovio.util.GsonTools;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MainActivity extends SlidingFragmentActivity implements
		ActionBar.TabListener {

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; because it starts at
	 * 0, the first press always shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * Static and reassigned in every onCreate, so it refers to the bar of the instance created
	 * last.
	 */
	public static ActionBar actionBar;

	private SlidingMenu mSlidingMenu;

	private LayoutInflater mInflater;
	private MenuFragment naviFragment;
	private SettingUtil instance;
	private SettingUtil settingUtilSave;
	private String password;
	private boolean isHoliday;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// MenuFragment makes its pages anew, so the pages of a saved state are not restored.
		super.onCreate(null);
		// Assigned first because the title choice below and the callback in requestSiteUrl both
		// read it.
		settingUtilSave = SettingUtil.getInstance(this);

		// The window feature has to be requested before setContentView, because window features
		// are fixed once content is set.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		actionBar = getSupportActionBar();
		setContentView(R.layout.center_frame);
		mInflater = getLayoutInflater();
		// Sets mSlidingMenu, which the home and back handlers depend on, and runs the first
		// lock-screen check.
		initFragment();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(R.drawable.imagess));
		LogUtil.E("onCreate" + this.isHoliday);
		// This local variable hides the isHoliday field; the title is chosen from the stored
		// holiday flag.
		Boolean isHoliday = settingUtilSave.getBoolean("holiday");
		if (isHoliday) {
			actionBar.setTitle("最受欢迎");
		} else {
			actionBar.setTitle("美腿鉴赏");
		}
	}

	private View getTabView(String title) {
		View view = mInflater.inflate(R.layout.tab_item_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(title);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		final int itemId = item.getItemId();
		// The home button toggles the menu: an open menu closes with animation and a closed one
		// opens without it, and the event counts as consumed either way.
		if (itemId == android.R.id.home) {
			if (mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.showContent(true);
			} else {
				mSlidingMenu.showMenu(false);
			}

		} else {
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

	private void initFragment() {
		mSlidingMenu = getSlidingMenu();
		setBehindContentView(R.layout.frame_navi);
		naviFragment = new MenuFragment();
		// commit() is asynchronous, so the MenuFragment is attached after this method returns
		// rather than at once.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_navi, naviFragment).commit();
		mSlidingMenu.setMode(0);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(0.5f);
		mSlidingMenu.setMenu(R.layout.frame_navi);
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {

			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});

		// 进入密码
		instance = SettingUtil.getInstance(this);
		// The lock screen opens only when LOGIN is true, a non-empty numberlock is stored and
		// LOGIN_PASSWORD is false; type 1 is passed to CopyOfPassWordActivity.
		password = instance.getString("numberlock");
		Boolean loginPassword = instance.getBoolean("LOGIN_PASSWORD");

		if (SettingUtil.getInstance(this).getBoolean("LOGIN")) {
			if (!StringUtils.isEmpty(password) && !loginPassword) {
				Intent intent = new Intent(MainActivity.this,
						CopyOfPassWordActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}

	}

	public void requestSiteUrl() {
		HttpData.httpGetSiteUrl(MainActivity.this,
				new LaneHttp.HttpCallback() {
					@Override
					public void callback(String response, boolean isShowPro) {
						// A null response leaves the stored URLs untouched, and an empty pic_url
						// skips all three writes, so getUrl, pic_url and yun_url are only replaced
						// together.
						if (response != null) {
							NetUrl netUrl = GsonTools.changeGsonToBean(
									response, NetUrl.class);
							String pic_url = netUrl.getPic_url();
							String yun_url = netUrl.getYun_url();
							if (!StringUtils.isEmpty(pic_url)) {
								settingUtilSave.putString("getUrl",
										netUrl.getUrl());
								settingUtilSave.putString("pic_url", pic_url);
								settingUtilSave.putString("yun_url", yun_url);
							}
						}
					}
				}, false);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	protected void onRestart() {
		// 进入密码
		instance = SettingUtil.getInstance(this);
		password = instance.getString("numberlock");
		Boolean loginPassword = instance.getBoolean("LOGIN_PASSWORD");

		// Repeats the lock check from initFragment each time the activity comes back from being
		// stopped.
		if (SettingUtil.getInstance(this).getBoolean("LOGIN")) {
			if (!StringUtils.isEmpty(password) && !loginPassword) {
				Intent intent = new Intent(MainActivity.this,
						CopyOfPassWordActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		LogUtil.E("onResume");
		try {
			// Any exception from the ad-date check is printed and does not stop the resume; this
			// includes a stored date that fails to parse.
			initguanggao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		LogUtil.E("onStop");
		// Resetting these flags on leaving means the next onRestart asks for the lock code again
		// when one is set.
		SettingUtil.getInstance(this).putBoolean("LOGIN_PASSWORD", false);
		SettingUtil.getInstance(this).putBoolean("LOGIN", true);
		super.onStop();
	}

	@Override
	protected void onPause() {
		LogUtil.E("onPause");
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.showContent(true);
			} else {
				// The first press, or a press more than 2000 ms after the last toast, shows the
				// toast and records the time. A press within 2000 ms finishes and ends the
				// process. Example: presses at t=5000 and t=6500 exit, but at t=5000 and t=7500
				// the second press only shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					LogUtil.showShortToast(MainActivity.this, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			}
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onDestroy() {
		// Repeats the flag writes from onStop.
		SettingUtil.getInstance(this).putBoolean("LOGIN_PASSWORD", false);
		SettingUtil.getInstance(this).putBoolean("LOGIN", true);
		super.onDestroy();
	}

	// 判断广告刷新时间
	@SuppressLint("SimpleDateFormat")
	public void initguanggao() throws Exception {
		String savetime = SettingUtilClear.getInstance(this).getString(
				"savetime");
		// An empty savetime means no day has been stored, so isClickAd is simply cleared.
		if (StringUtils.isEmpty(savetime)) {
			LogUtil.E("isEmpty");
			SettingUtilClear.getInstance(this).putBoolean("isClickAd", false);
		} else {
			String savedDate = savetime;
			// 获取当前系统时间
			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date1 = null;
			Date date2 = null;

			try {
				// Today is formatted and parsed back so that both dates sit at midnight of their
				// day and the gap is a whole number of days.
				String curDateString = simpleDateFormat.format(curDate);
				// If savetime is not in yyyy-MM-dd form, parse throws and the exception leaves
				// through this method's throws clause to onResume.
				date1 = simpleDateFormat.parse(savedDate);
				date2 = simpleDateFormat.parse(curDateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			GregorianCalendar cal1 = new GregorianCalendar();
			GregorianCalendar cal2 = new GregorianCalendar();

			cal1.setTime(date1);
			cal2.setTime(date2);
			// The millisecond gap is divided by 86,400,000 ms per day. A saved day one day before
			// today gives 1 and clears isClickAd. The same day gives 0 and sets it. A saved day
			// after today gives a negative count and also sets it.
			long days = (cal2.getTimeInMillis() - cal1.getTimeInMillis())
					/ (1000 * 3600 * 24);

			if (days >= 1) {
				SettingUtilClear.getInstance(this).putBoolean("isClickAd",
						false);
			} else {
				SettingUtilClear.getInstance(this).putBoolean("isClickAd",
						true);
			}
		}

	}
}
