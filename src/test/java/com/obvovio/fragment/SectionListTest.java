/*
 * Runs MainActivity against the stub server and checks the topic lists. It covers the hot list's
 * starting rank by activity score (HUOYUEDU), thumb folders by topic type, the sort buttons, the
 * bar hiding while the list is dragged, and the score bonus on the first tap. It also covers
 * sections locked by score, the extra page and the new-topic badge. Helpers wait for rows to
 * appear, tap rows with real touch events and read the tid that is passed to TopicListActivity.
 */
package com.obvovio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovio.AppTestBase;
import com.obvovio.MainActivity;
import com.obvovio.MainScreenTest;
import com.obvovio.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.acitvitys.TopicListActivity;
import com.obvovio.adapter.MeTeAdapter;
import com.obvovio.adapter.StaggeredAdapter;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ImageFetcher;
import com.obvovio.weight.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SectionListTest extends AppTestBase {

	private MainActivity start() {
		siteUrls();
		settings().putBoolean("holiday", true);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The page's list, shown, once its topics have come. */
	private static XListView list(View page) throws Exception {
		XListView list = (XListView) page.findViewById(R.id.list);
		// Topics arrive from the server after the page is shown, so the list is checked only once
		// it has rows.
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(View.VISIBLE, list.getVisibility());
		return list;
	}

	private static List<String> tids(XListView list) {
		List<String> tids = new ArrayList<String>();
		// Tids are read from the adapter, not from the visible rows, so rows scrolled out of view
		// are counted too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			tids.add(((Hotitem) list.getAdapter().getItem(i)).getTid());
		}
		return tids;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger's tap on row i. */
	private static void tap(XListView list, int i) {
		// Idling the main looper lets pending layout finish, so the row has real bounds before its
		// centre is computed.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(i);
		// This is the row's centre in list coordinates. For example, a row with top 100 and height
		// 80 gives y = 140.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// A down followed by an up at the same point goes through the list's own touch handling,
		// unlike performItemClick.
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
	}

	private static void waitForThumb(XListView list, int i) throws Exception {
		ImageView thumb = (ImageView) list.getChildAt(i).findViewById(R.id.news_pic);
		// A TransitionDrawable on the thumb is taken as the sign that the image has been loaded
		// into the row.
		waitFor(() -> thumb.getDrawable() instanceof TransitionDrawable);
	}

	private static String openedTid(MainActivity main) {
		// Robolectric removes the intent it returns here, so each call sees the next activity
		// started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicListActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("tid");
	}

	@Test
	public void theHotListStartsAtTheRankOfTheActivityLevel() throws Exception {
		settings().putInt("HUOYUEDU", 850);
		MainActivity main = start();
		XListView list = list(main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView());
		// At score 850 the list starts with tid 201, and its first caption is "NO.2", not "NO.1".
		assertEquals(Arrays.asList("201", "401", "502", "301", "602", "101", "902", "702", "803", "203", "402"),
				tids(list));
		assertEquals("NO.2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pic_name)).getText());
		waitForThumb(list, 0);
		tap(list, 1);
		assertEquals("401", openedTid(main));
	}

	@Test
	public void aHotTopicsThumbsComeFromTheFolderOfItsOwnType() throws Exception {
		settings().putInt("HUOYUEDU", 1000);
		MainActivity main = start();
		XListView hot = list(main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView());
		list(MainScreenTest.choose(main, "日本女孩", "全部").getView());
		MainScreenTest.choose(main, "热门排行", "最受欢迎");
		// The two topics come from different types, and each thumb path uses its own type's
		// folder, not the section last opened.
		assertEquals("pic/data/beautyleg/103/2_s.jpg", secondThumbAsked(main, hot, "103"));
		assertEquals("yun/data/tumblr/902/2_s.jpg", secondThumbAsked(main, hot, "902"));
	}

	/** Taps the hot topic tid; gives the path under which its topic list asks for its second thumb. */
	private String secondThumbAsked(MainActivity main, XListView hot, String tid) throws Exception {
		// The click goes by adapter position, found from the tid, with no row view.
		hot.performItemClick(null, tids(hot).indexOf(tid), 0);
		next(main, TopicListActivity.class);
		String thumb = "/" + tid + "/2_s.jpg";
		// The server records every picture path it is asked for. The first path ending in
		// /tid/2_s.jpg is the answer.
		waitFor(() -> server.pictures().stream().anyMatch(p -> p.endsWith(thumb)));
		return server.pictures().stream().filter(p -> p.endsWith(thumb)).findFirst().get();
	}

	@Test
	public void aSectionListSortsHidesItsBarWhileDraggedAndCountsTheFirstTap() throws Exception {
		MainActivity main = start();
		View page = MainScreenTest.choose(main, "美腿鉴赏", "全部").getView();
		XListView list = list(page);
		// The default order is the highest tid first. button2 reverses it, button3 keeps all three
		// topics, and button1 restores the first order.
		assertEquals(Arrays.asList("103", "102", "101"), tids(list));
		waitForThumb(list, 0);
		View bar = page.findViewById(R.id.ll_screening);
		page.findViewById(R.id.button2).performClick();
		assertEquals(Arrays.asList("101", "102", "103"), tids(list));
		page.findViewById(R.id.button3).performClick();
		assertEquals(3, tids(list).size());
		page.findViewById(R.id.button1).performClick();
		assertEquals(Arrays.asList("103", "102", "101"), tids(list));

		// A 190-pixel drag downwards hides the screening bar, and lifting the finger shows it
		// again.
		touch(list, MotionEvent.ACTION_DOWN, 10, 10);
		touch(list, MotionEvent.ACTION_MOVE, 10, 200);
		assertEquals(View.GONE, bar.getVisibility());
		touch(list, MotionEvent.ACTION_UP, 10, 200);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// The first opened topic shows the "活跃度+1" toast.
		tap(list, 1);
		assertEquals("102", openedTid(main));
		assertEquals("活跃度+1", ShadowToast.getTextOfLatestToast());
		// The second tap opens the same topic but the score stays at 1, so only the first tap is
		// counted.
		tap(list, 1);
		assertEquals("102", openedTid(main));
		assertEquals(1, settings().getInt("HUOYUEDU"));
	}

	@Test
	public void theStarSectionsOpenAtTheirActivityLevels() throws Exception {
		settings().putInt("HUOYUEDU", 400);
		MainActivity main = start();
		// A score of 400 is enough for both star sections, and each lists its topics highest tid
		// first.
		assertEquals(Arrays.asList("703", "702", "701"), tids(list(MainScreenTest.choose(main, "RQ-Star", "全部").getView())));
		assertEquals(Arrays.asList("803", "802", "801"), tids(list(MainScreenTest.choose(main, "4K-Star", "全部").getView())));
		// 足模世界 needs 500. Its list stays hidden and the message gives the required score and the
		// current one.
		Fragment feet = MainScreenTest.choose(main, "足模世界", "全部");
		assertEquals(View.GONE, feet.getView().findViewById(R.id.list).getVisibility());
		assertEquals("该版块需要活跃度至少为500。您目前的活跃度是400",
				((TextView) feet.getView().findViewById(R.id.tv_nompty)).getText().toString());
	}

	@Test
	public void theExtraPageListsOnlyExtraTopics() throws Exception {
		MainActivity main = start();
		assertEquals(Arrays.asList("103", "102"), tids(list(MainScreenTest.choose(main, "美腿鉴赏", "号外").getView())));
	}

	@Test
	public void aRecycledRowShowsTheExtraIconOnlyForAnExtraTopic() {
		siteUrls();
		settings().putInt("DBHT", 1);
		settings().putInt("HUOYUEDU", 1000);
		Context c = RuntimeEnvironment.getApplication();
		// The first item is marked extra with "1"; the second has an empty extra.
		List<Hotitem> items = new Gson().fromJson("[{\"thumb\":\"a.jpg\",\"extra\":\"1\"},{\"thumb\":\"b.jpg\",\"extra\":\"\"}]",
				new TypeToken<List<Hotitem>>() {}.getType());
		ImageFetcher fetcher = new ImageFetcher(c, 240);
		MeTeAdapter mete = new MeTeAdapter(c, null);
		mete.setImageFetcher(fetcher);
		mete.addItemTop(items);
		StaggeredAdapter hot = new StaggeredAdapter(c, null);
		hot.setImageFetcher(fetcher);
		hot.addItemTop(items);
		for (BaseAdapter adapter : Arrays.<BaseAdapter>asList(mete, hot)) {
			ViewGroup parent = new FrameLayout(c);
			// The second getView reuses the first row as its convertView. The icon shown for the
			// extra item must therefore be hidden again for the plain one, in both adapters.
			View row = adapter.getView(0, null, parent);
			assertEquals(View.VISIBLE, row.findViewById(R.id.iv_extra).getVisibility());
			assertEquals(View.GONE, adapter.getView(1, row, parent).findViewById(R.id.iv_extra).getVisibility());
		}
	}

	@Test
	public void japanGirlsNewBadgeClearsOnceATopicIsOpened() throws Exception {
		MainActivity main = start();
		XListView list = list(MainScreenTest.choose(main, "日本女孩", "全部").getView());
		// The badge shows before any topic of this section has been opened.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_new).getVisibility());
		tap(list, 0);
		assertEquals("903", openedTid(main));
		assertEquals(1, settings().getInt("HUOYUEDU"));
		MainScreenTest.choose(main, "日本女孩", "全部");
		// Choosing the section again redraws it later, so the test waits for the badge to go
		// rather than checking at once.
		waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_new).getVisibility() == View.GONE);
	}
}
