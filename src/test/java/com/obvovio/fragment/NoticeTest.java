/*
 * Checks the notice row in the navigation tree. When the stored notice number is older than the
 * server's, the 公告 row shows its hot icon. The first tap opens the notice page, hides the icon,
 * stores the server's number and clears isGongGao.
 */
package com.obvovio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvovio.AppTestBase;
import com.obvovio.MainActivity;
import com.obvovio.R;
import com.obvovio.acitvitys.WelcomeActivity;
import com.obvovio.weight.IphoneTreeView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeTest extends AppTestBase {

	@Test
	public void aNewerNoticeShowsTheBadgeUntilTheFirstTapOpensIt() throws Exception {
		// Stored notice 1 against the server's 2 is the difference that should make the badge
		// show.
		settings().putBoolean("isFirst", false);
		settings().putInt("notice", 1);
		server.setNotice(2);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		MainActivity main = next(welcome, MainActivity.class);
		IphoneTreeView tree = (IphoneTreeView) main.getSupportFragmentManager()
				.findFragmentById(R.id.frame_navi).getView().findViewById(R.id.iphone_tree_view);
		// getChildAt counts only visible children, so adapter position 2 is shifted by the first
		// visible position. For example, if the first visible position is 1, the row is child 1.
		View row = tree.getChildAt(2 - tree.getFirstVisiblePosition());
		assertEquals("公告", ((TextView) row.findViewById(R.id.contact_list_item_name)).getText());
		assertEquals(View.VISIBLE, row.findViewById(R.id.icon_hot).getVisibility());

		// The click goes to the same row view that is checked afterwards, so the badge must be
		// hidden on that view itself.
		tree.performItemClick(row, 2, tree.getItemIdAtPosition(2));
		waitFor(() -> main.findViewById(R.id.webview) != null);
		assertEquals(View.GONE, row.findViewById(R.id.icon_hot).getVisibility());
		// The stored notice number is raised to the server's value, so the badge will not show
		// again for notice 2.
		assertEquals(2, settings().getInt("notice"));
		assertFalse(settings().getBoolean("isGongGao"));
		assertEquals("公告", main.getSupportActionBar().getTitle());
		WebView web = (WebView) main.findViewById(R.id.webview);
		assertEquals(server.url() + "html/help/notice_cn.html?os=android",
				shadowOf(web).getLastLoadedUrl());
	}
}
