/*
 * Runs one start of the app under Robolectric with native graphics and leaves a picture of the
 * result. It waits for WelcomeActivity to finish and follows the activity it started, going
 * through GuideActivity's start button when that is the one. It then builds MainActivity and polls
 * until its list has rows and every row's thumbnail holds a TransitionDrawable. It prints the
 * title, the side menu and the first list rows, then draws the window into a bitmap; the local API
 * server is stopped in finally, whatever fails.
 */
package com.obvovio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovio.acitvitys.GuideActivity;
import com.obvovio.acitvitys.WelcomeActivity;
import com.obvovio.dao.Hotitem;
import com.obvovio.stub.ApiServer;
import com.obvovio.weight.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start as its users see it (README): the API stand-in from stubs/ is started as the
 * JVM's proxy, then the launcher WelcomeActivity runs the app's own flow to MainActivity, whose
 * screen is printed and saved as target/main-screen.png. Run with
 * bash start.sh
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Native graphics set up on this thread first, before the app's loader threads decode.
		File warm = File.createTempFile("warm", ".png");
		OutputStream w = new FileOutputStream(warm);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, w);
		w.close();
		android.graphics.BitmapFactory.decodeFile(warm.getPath());
		// From here on, every request, including those from the app's threads, goes to the local
		// server.
		ApiServer server = new ApiServer().start().useAsProxy();
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// idle runs the main looper and then sleeps, giving background requests time. This
			// loop has no time limit; it ends only when WelcomeActivity finishes itself.
			while (!welcome.isFinishing()) {
				idle();
			}
			Intent next = shadowOf(welcome).getNextStartedActivity();
			// The guide appears only on a first run. Clicking its start button starts the activity
			// that the main screen is built from.
			if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
				System.out.println("First run: the guide is shown; its button leads on to the main screen.");
				GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
				guide.findViewById(R.id.btn_start).performClick();
				next = shadowOf(guide).getNextStartedActivity();
			}
			// visible() attaches the window, so the views get real sizes for the screenshot.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
			XListView list = null;
			// Polls for up to 5 seconds for the list to exist and have rows. On a timeout the list
			// may still be null or empty, and later steps go on regardless.
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
				idle();
				list = (XListView) main.findViewById(R.id.list);
				if (list != null && list.getChildCount() > 0) {
					break;
				}
			}
			// A second poll of up to 5 seconds, for the thumbnails; it is skipped when the list is
			// null.
			for (long end = System.currentTimeMillis() + 5000; list != null && !thumbsShown(list)
					&& System.currentTimeMillis() < end;) {
				idle();
			}
			print(main, list);
			View root = main.getWindow().getDecorView();
			// Sized from the decor view, which has real dimensions only because the activity was
			// made visible.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap)); // starts the thumbs' fade-in, which ends within a second
			// Moves the main looper's clock on one second, so the fade started by the first draw
			// is over before the second draw is saved.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			root.draw(new Canvas(bitmap));
			File png = new File("target/main-screen.png");
			OutputStream out = new FileOutputStream(png);
			// The quality value 100 has no effect on PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			// Runs even when a wait or a cast throws, so the server never outlives the test.
			server.stop();
		}
	}

	private static void print(MainActivity main, XListView list) {
		System.out.println("Title: " + main.getSupportActionBar().getTitle());
		ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.iphone_tree_view))
				.getExpandableListAdapter();
		System.out.println("Menu:");
		for (int g = 0; g < menu.getGroupCount(); g++) {
			StringBuilder entries = new StringBuilder();
			for (int c = 0; c < menu.getChildrenCount(g); c++) {
				// Child rows are made with no view to reuse and no parent, only to read their
				// labels; entries after the first are separated by a comma.
				View row = menu.getChildView(g, c, false, null, null);
				entries.append(c == 0 ? "" : ", ")
						.append(((TextView) row.findViewById(R.id.contact_list_item_name)).getText());
			}
			TextView group = (TextView) menu.getGroupView(g, true, null, null).findViewById(R.id.group_name);
			System.out.println("  " + group.getText() + ": " + entries);
		}
		System.out.println("List on show:");
		// At most five rows, each printed as its label and the matching adapter item's name.
		for (int i = 0; list != null && i < Math.min(5, list.getChildCount()); i++) {
			TextView label = (TextView) list.getChildAt(i).findViewById(R.id.tv_pic_name);
			Hotitem item = (Hotitem) list.getAdapter().getItem(i);
			System.out.println("  " + label.getText() + "  " + item.getSname());
		}
	}

	private static boolean thumbsShown(XListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView thumb = (ImageView) list.getChildAt(i).findViewById(R.id.news_pic);
			// Every row must hold a TransitionDrawable. A list with no rows counts as done, so the
			// loop ends at once.
			if (!(thumb.getDrawable() instanceof TransitionDrawable)) {
				return false;
			}
		}
		return true;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives the app's background threads time between looper runs.
		Thread.sleep(20);
	}
}
