/*
 * Walks the app from MainActivity's menu tree into topic pages, model lists, favourites and the
 * dgxz video pages, with the test server serving each list. menu() picks a group by its header
 * text and a child by Item name, clicks it and idles. page() and list() wait until the XListView
 * has the expected number of child rows so taps land on rows already laid out. snames() reads
 * Hotitem snames from the adapter; favour() seeds the modelType + "SHOUCANG" set; next() follows
 * the activity started from a view's activity.
 */
package com.obvovio.acitvitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvovio.AppTestBase;
import com.obvovio.MainActivity;
import com.obvovio.R;
import com.obvovio.dao.Hotitem;
import com.obvovio.dao.Item;
import com.obvovio.dao.Thumb;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.weight.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Jobs 7 to 11: models, favourites, topic pictures with the ad gate, 动感小站 and its video page. */
public class TopicFlowTest extends AppTestBase {

	/**
	 * MenuFragment asks for a page's data before committing the page, counting on the answer to
	 * come after the commit, as a network answer does; the stand-in on 127.0.0.1 can answer first.
	 * Requests are therefore started from the main looper, after what is already queued there.
	 */
	@Test
	public void aModelListsItsTopicsWhosePicturesOpenAtOnceInBeautyleg() throws Exception {
		// The models page lists two models, Vicky and Miki.
		XListView models = page(menu("美腿鉴赏", "模特"), 2);
		assertEquals(Arrays.asList("Vicky", "Miki"), snames(models));
		tap(models, 0);
		ModelListActivity modelList = next(models, ModelListActivity.class);
		XListView topics = list(modelList, 2);
		// The model list fetches with listType "search" and the tapped model's name.
		assertEquals("search", server.lastFields().get("listType"));
		assertEquals("Vicky", server.lastFields().get("model"));
		assertEquals(Arrays.asList("Beautyleg No.103 Vicky", "Beautyleg No.101 Vicky"), snames(topics));
		// Row 1 is No.101, listed after No.103.
		tap(topics, 1);
		TopicListActivity pictures = next(modelList, TopicListActivity.class);
		XListView thumbs = list(pictures, 3);
		assertEquals("data/beautyleg/101/1_s.jpg", ((Thumb) thumbs.getAdapter().getItem(0)).getThumb1());
		tap(thumbs, 1);
		// In beautyleg no ad dialog appears; the picture opens at once.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ImageDetailActivity viewer = next(pictures, ImageDetailActivity.class);
		// Thumb 1 opens picture 2 of 3.
		assertEquals("2", text(viewer, R.id.textView1));
		assertEquals("/3", text(viewer, R.id.textView));
	}

	@Test
	public void favouritesListTheirTopicsOnFirstOpeningAndOnlyTheFavouritePictures() throws Exception {
		// Two favourites from topic 102 give one topic row, and inside it only those two pictures:
		// row 1 is 4_s.jpg, the second favourite.
		favour("beautyleg", "data/beautyleg/102/2_s.jpg", "data/beautyleg/102/4_s.jpg");
		XListView topics = page(menu("美腿鉴赏", "我的收藏"), 1);
		assertEquals(Arrays.asList("Beautyleg No.102 Miki"), snames(topics));
		tap(topics, 0);
		TopicListActivity pictures = next(topics, TopicListActivity.class);
		XListView thumbs = list(pictures, 2);
		assertEquals("data/beautyleg/102/4_s.jpg", ((Thumb) thumbs.getAdapter().getItem(1)).getThumb1());
	}

	@Test
	public void noFavouritesShowTheEmptyNote() throws Exception {
		MainActivity main = menu("美腿鉴赏", "我的收藏");
		// With no favourites, the page is the visible child of center_frame.
		View page = shown(main);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nompty).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void outsideBeautylegTheAdGateAsksOnceThenTheVideoTileOpensThePage() throws Exception {
		favour("qwqshow", "data/qwqshow/402/3_s.jpg");
		// HUOYUEDU starts at 30: refusing the gate keeps 30, and accepting costs 20, leaving 10
		// and setting isClickAd, after which the gate is not shown again.
		settings().putInt("HUOYUEDU", 30);
		XListView topics = page(menu("动感小站", "我的收藏"), 1);
		tap(topics, 0);
		TopicListActivity pictures = next(topics, TopicListActivity.class);
		XListView thumbs = list(pictures, 2);
		tap(thumbs, 0);
		// The negative button starts nothing and charges nothing.
		button(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(pictures).getNextStartedActivity());
		assertEquals(30, settings().getInt("HUOYUEDU"));
		tap(thumbs, 0);
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(10, settings().getInt("HUOYUEDU"));
		assertTrue(SettingUtilClear.getInstance(pictures).getBoolean("isClickAd"));
		ImageDetailActivity viewer = next(pictures, ImageDetailActivity.class);
		// "/1": the viewer for a favourites topic counts only the one favourite picture.
		assertEquals("/1", text(viewer, R.id.textView));
		// Reset so a dialog left from before is not taken for a new one.
		ShadowAlertDialog.reset();
		// Thumb 1 is the video tile after the single picture; it opens YouKuWebActivity labelled
		// "密码：" plus tid 402.
		tap(thumbs, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		YouKuWebActivity video = next(pictures, YouKuWebActivity.class);
		assertEquals("密码：402", text(video, R.id.tv_tid));
	}

	@Test
	public void dgxzTopicsShowThumbsAndAVideoTileWhosePageHandlesFullScreen() throws Exception {
		// 动感小站 全部 lists three topics, and a topic opens YouKuActivity rather than
		// TopicListActivity.
		XListView topics = page(menu("动感小站", "全部"), 3);
		tap(topics, 0);
		YouKuActivity youku = next(topics, YouKuActivity.class);
		XListView thumbs = list(youku, 3);
		tap(thumbs, 1);
		// Rows 0 and 1 are the two pictures, so the viewer counts "/2"; row 2 is the video tile.
		assertEquals("/2", text(next(youku, ImageDetailActivity.class), R.id.textView));
		tap(thumbs, 2);
		YouKuWebActivity video = next(youku, YouKuWebActivity.class);
		assertEquals("密码：403", text(video, R.id.tv_tid));
		WebView web = (WebView) video.findViewById(R.id.webView);
		// The video page loads youku.php with the topic's tid from the site address.
		assertEquals(server.url() + "youku.php?tid=403", shadowOf(web).getLastLoadedUrl());

		ViewGroup full = (ViewGroup) video.findViewById(R.id.video_fullView);
		View player = new View(video);
		final boolean[] hidden = new boolean[1];
		// Stands for the player asking for full screen; the callback marks when the page hides it
		// again.
		shadowOf(web).getWebChromeClient().onShowCustomView(player, () -> hidden[0] = true);
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(player, full.getChildAt(0));
		assertEquals(View.INVISIBLE, web.getVisibility());
		// Back while full screen is consumed (true): it runs the callback, empties video_fullView,
		// shows the WebView again and does not finish the activity.
		assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(hidden[0]);
		assertEquals(0, full.getChildCount());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertFalse(video.isFinishing());

		ViewGroup page = (ViewGroup) web.getParent();
		// onJsConfirm returns false and leaves the WebView in its parent, with video_fullView
		// GONE.
		assertFalse(shadowOf(web).getWebChromeClient().onJsConfirm(web, server.url(), "?", null));
		assertEquals(page, web.getParent());
		assertEquals(View.GONE, full.getVisibility());
	}

	/**
	 * Group headers come from the adapter because the tree has no views yet for collapsed groups;
	 * the child view clicked is built the same way, at the flat position from its packed position.
	 * A missing group or child fails with its path in the message.
	 */
	private MainActivity menu(String group, String child) {
		siteUrls();
		settings().putBoolean("holiday", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.iphone_tree_view);
		ExpandableListAdapter a = tree.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			View head = a.getGroupView(g, true, null, tree);
			if (!group.equals(((TextView) head.findViewById(R.id.group_name)).getText().toString())) {
				continue;
			}
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (child.equals(((Item) a.getChild(g, c)).getName())) {
					int flat = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					tree.performItemClick(a.getChildView(g, c, false, null, tree), flat, c);
					shadowOf(Looper.getMainLooper()).idle();
					return main;
				}
			}
		}
		throw new AssertionError(group + "/" + child);
	}

	/**
	 * The last visible child of center_frame wins; null if none is visible.
	 */
	private static View shown(MainActivity main) {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.center_frame);
		View page = null;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				page = frame.getChildAt(i);
			}
		}
		return page;
	}

	/**
	 * The list is looked up again on every poll because the visible page can change while it
	 * loads.
	 */
	private static XListView page(final MainActivity main, int rows) throws Exception {
		waitFor(() -> rows(shown(main).findViewById(R.id.list)) == rows);
		return (XListView) shown(main).findViewById(R.id.list);
	}

	private static XListView list(Activity activity, final int rows) throws Exception {
		final XListView list = (XListView) activity.findViewById(R.id.list);
		waitFor(() -> rows(list) == rows);
		return list;
	}

	/**
	 * Counts laid-out child views, not adapter items.
	 */
	private static int rows(View list) {
		return ((XListView) list).getChildCount();
	}

	private static List<String> snames(XListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Hotitem) list.getAdapter().getItem(i)).getSname());
		}
		return names;
	}

	private static void tap(XListView list, int i) {
		list.performItemClick(list.getChildAt(i), i, 0);
	}

	/**
	 * A list's context is the activity it was inflated in, hence the cast.
	 */
	private static <T extends Activity> T next(View from, Class<T> type) {
		return next((Activity) from.getContext(), type);
	}

	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces any set already stored for that model type.
	 */
	private static void favour(String modelType, String... thumbs) {
		SettingUtilClear.getInstance(RuntimeEnvironment.getApplication())
				.putStringSet(modelType + "SHOUCANG", new HashSet<String>(Arrays.asList(thumbs)));
	}
}
