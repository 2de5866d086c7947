/*
 * Drives MainActivity against the local server. Each test seeds the site URLs and the holiday
 * flag, then builds the activity. It acts through the side menu's tree view, the action bar's home
 * item and the back key. It then checks the sliding menu, the page in center_frame, the title,
 * toasts and the saved ad state.
 */
package com.obvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvovio.fragment.CNGirl_AllFragment;
import com.obvovio.fragment.MTJS_AllFragment;
import com.obvovio.util.CommUtil;
import com.obvovio.util.SettingUtilClear;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainScreenTest extends AppTestBase {

	/** The main screen as after a start with the given config. */
	private ActivityController<MainActivity> start(boolean holiday) {
		siteUrls();
		// The flag is read when the activity is created. As the tests below assert, true gives the
		// groups array and false gives the new_groups array with MTJS_AllFragment as the first
		// page.
		settings().putBoolean("holiday", holiday);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Taps the menu's child row group/child in its tree view; returns the page last put in the
	 * center frame.
	 */
	public static Fragment choose(MainActivity main, String group, String child) {
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.iphone_tree_view);
		ExpandableListAdapter menu = tree.getExpandableListAdapter();
		// indexOf gives -1 for an unknown group, which skips the loop and ends in the
		// AssertionError.
		int g = groups(main).indexOf(group);
		for (int c = 0; g >= 0 && c < menu.getChildrenCount(g); c++) {
			View row = menu.getChildView(g, c, false, null, tree);
			// Rows are made from the adapter only to read their labels; the first child whose text
			// equals the name is chosen.
			if (((TextView) row.findViewById(R.id.contact_list_item_name)).getText().equals(child)) {
				// The click goes through the list's own item click path, with the child's flat
				// list position and the child index as id.
				tree.performItemClick(row, tree.getFlatListPosition(
						ExpandableListView.getPackedPositionForChild(g, c)), c);
				// Runs the fragment transaction that the click queued before center_frame is read.
				shadowOf(Looper.getMainLooper()).idle();
				return main.getSupportFragmentManager().findFragmentById(R.id.center_frame);
			}
		}
		throw new AssertionError("no menu entry " + group + "/" + child);
	}

	private static List<String> groups(MainActivity main) {
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.iphone_tree_view);
		List<String> names = new ArrayList<String>();
		for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
			// The group view is itself the TextView, so no child lookup is needed.
			names.add(((TextView) tree.getExpandableListAdapter().getGroupView(g, false, null, tree))
					.getText().toString());
		}
		return names;
	}

	/** Taps the action bar's home. */
	private static void home(MainActivity main) {
		RoboMenu options = new RoboMenu(main);
		// The activity fills the options menu first. Home is then added to that menu as a new item
		// with the android.R.id.home id and selected.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, options.add(0, android.R.id.home, 0, "home"));
	}

	@Test
	public void homeOpensTheMenuWhoseEntrySwapsThePageAndBackAsksAgain() {
		MainActivity main = start(true).get();
		assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.groups)), groups(main));
		assertEquals("最受欢迎", main.getSupportActionBar().getTitle());
		Fragment hot = main.getSupportFragmentManager().findFragmentById(R.id.center_frame);

		// Home toggles the menu: open, then closed, then open again for the choice below.
		home(main);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		home(main);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		home(main);

		// Choosing an entry while the menu is open swaps the page, and the asserts that follow
		// expect the menu to close.
		Fragment page = choose(main, "中国女孩", "全部");
		assertTrue(page instanceof CNGirl_AllFragment);
		assertTrue(page.isVisible());
		// The earlier page is hidden, not removed.
		assertTrue(hot.isHidden());
		assertEquals("中国女孩", main.getSupportActionBar().getTitle());
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// Only ACTION_DOWN is sent. A single back press on the page shows the toast and keeps the
		// activity open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backWithTheMenuOpenClosesItAndStays() {
		MainActivity main = start(true).get();
		home(main);
		assertTrue(main.getSlidingMenu().isMenuShowing());

		// Both down and up are sent. With the menu open, back closes it and shows no toast.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aRecreatedMainScreenShowsOnlyItsNewPage() {
		// recreate destroys the activity and builds it again, as on a configuration change.
		ActivityController<MainActivity> main = start(true).recreate();
		ViewGroup frame = (ViewGroup) main.get().findViewById(R.id.center_frame);
		int shown = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			shown += frame.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		// Exactly one child of the center frame may be visible after recreation.
		assertEquals(1, shown);
	}

	@Test
	public void withoutTheHolidayConfigTheMenuHasOnlyTheNewGroups() {
		MainActivity main = start(false).get();
		assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.new_groups)), groups(main));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.center_frame) instanceof MTJS_AllFragment);
	}

	@Test
	public void theAdClickResetsADayAfterItsSaveTime() {
		SettingUtilClear ads = SettingUtilClear.getInstance(RuntimeEnvironment.getApplication());
		ads.putBoolean("isClickAd", true);
		// A save time of yesterday: the current time minus 86,400,000 ms, formatted as a date.
		ads.putString("savetime", new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
		ActivityController<MainActivity> main = start(true);
		// Starting the screen with a day-old save time clears isClickAd.
		assertFalse(ads.getBoolean("isClickAd"));

		// With the save time set to CommUtil's current time, the test expects isClickAd to read
		// true after a pause and resume.
		ads.putString("savetime", CommUtil.getSystemTime());
		main.pause().resume();
		assertTrue(ads.getBoolean("isClickAd"));
	}
}
