package com.obvovio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvovio.AppTestBase;
import com.obvovio.MainActivity;
import com.obvovio.R;
import com.obvovio.acitvitys.FeedBackActivity;
import com.obvovio.acitvitys.SetPassWordActivity;
import com.obvovio.acitvitys.WebActivity;
import com.obvovio.acitvitys.WelcomeActivity;
import com.obvovio.util.DiskLruCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SettingsTest extends AppTestBase {

	/** Starts the app past the welcome screen and picks 设置 → 应用设置 in the sliding menu. */
	private MainActivity settingsPage() throws Exception {
		settings().putBoolean("isFirst", false);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		MainActivity main = next(welcome, MainActivity.class);
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.iphone_tree_view);
		// The last group of the tree is used, and its first child is taken as the settings entry.
		int g = tree.getExpandableListAdapter().getGroupCount() - 1;
		// performItemClick needs the row's flat list position, so the packed group/child position
		// is converted first.
		int flat = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0));
		tree.performItemClick(tree.getExpandableListAdapter().getChildView(g, 0, true, null, tree), flat, 0);
		// Idling applies the page switch before the action bar title is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("应用设置", main.getSupportActionBar().getTitle());
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click lets posted work run and puts any started activity in place
		// before the test looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsScoreRankAndPasswordStateAndClearsTheCache() throws Exception {
		settings().putInt("HUOYUEDU", 250);
		settings().putString("numberlock", "1234");
		MainActivity main = settingsPage();
		// A score of 250 is shown as is, with rank 8.
		assertEquals("250", text(main, R.id.tv_huoyuedu));
		// A stored numberlock makes the state read 打开; without one it reads 关闭.
		assertEquals("8", text(main, R.id.tv_paiming));
		assertEquals("打开", text(main, R.id.tv_state));

		// This opens the same "http" cache directory with a 1 << 20 = 1,048,576-byte limit and
		// stores a small 4x4 PNG under a URL key.
		DiskLruCache cache = DiskLruCache.openCache(main, DiskLruCache.getDiskCacheDir(main, "http"), 1 << 20);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		cache.put("http://pic/a.jpg", new ByteArrayInputStream(png.toByteArray()));
		tap(main, R.id.btn_clear);
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// After clearing, the entry cannot be read even through this separately opened cache, so
		// the files on disk are gone.
		assertNull(cache.get("http://pic/a.jpg"));
	}

	@Test
	public void entriesOpenTheirPagesAndScreens() throws Exception {
		MainActivity main = settingsPage();
		assertEquals("关闭", text(main, R.id.tv_state));
		tap(main, R.id.tv_abount);
		WebActivity about = next(main, WebActivity.class);
		// The about page URL carries os and version=1.0, while the help page URL carries only os.
		assertEquals(server.url() + "html/help/about_cn.html?os=android&version=1.0",
				shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("关于我们", about.getSupportActionBar().getTitle());
		tap(main, R.id.tv_comm_problem);
		WebActivity help = next(main, WebActivity.class);
		assertEquals(server.url() + "html/help/help_cn.html?os=android",
				shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
		tap(main, R.id.tv_user_feedback);
		next(main, FeedBackActivity.class);
		tap(main, R.id.ll_password);
		next(main, SetPassWordActivity.class);
		tap(main, R.id.tv_copyright_statement);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("版权声明"));
	}
}
