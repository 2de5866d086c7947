/*
 * Tests the helpers that SectActivity and BaseFragment both carry, through empty subclasses Host
 * and Page, so each helper gets the same inputs on an activity and on a fragment. host() builds a
 * set-up Host. page() adds a Page to a plain FragmentActivity and idles the main looper so the
 * commit runs and the fragment is attached before use. Covered: nullToZero, beyondPosition,
 * httpFormatList, showAlertDialog and imageLoad.
 */
package com.obvovio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvovio.AppTestBase;
import com.obvovio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseHelpersTest extends AppTestBase {
	/**
	 * Adds nothing; it gives the test a SectActivity class to build.
	 */
	public static class Host extends SectActivity {
	}

	/**
	 * Likewise a BaseFragment class to instantiate.
	 */
	public static class Page extends BaseFragment {
	}

	private static Host host() {
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	private static Page page() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Page p = new Page();
		a.getSupportFragmentManager().beginTransaction().add(p, "page").commit();
		// commit only queues the transaction; idling runs it.
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	@Test
	public void nullToZeroTurnsOnlyNullAndTheWordNullIntoZero() {
		Host h = host();
		Page p = page();
		// Both null and the literal "null" give "0", while "" stays "" and "7" passes through.
		for (String in : new String[] { null, "null" }) {
			assertEquals("0", h.nullToZero(in));
			assertEquals("0", p.nullToZero(in));
		}
		assertEquals("", h.nullToZero(""));
		assertEquals("7", p.nullToZero("7"));
	}

	@Test
	public void beyondPositionMarksMinusOneAndTheRowBeforeTheLast() {
		Host h = host();
		Page p = page();
		ListView list = new ListView(h);
		list.setAdapter(new ArrayAdapter<String>(h, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c", "d", "e")));
		// Worked case with 5 rows: -1 and 3 (count minus 2) are beyond, while 0, 1, 2 and 4 are
		// not.
		for (int i = -1; i < 5; i++) {
			boolean beyond = i == -1 || i == 3;
			assertEquals(beyond, h.beyondPosition(list, i));
			assertEquals(beyond, p.beyondPosition(list, i));
		}
	}

	@Test
	public void httpFormatListNeverGivesNull() {
		TypeToken<List<Integer>> ints = new TypeToken<List<Integer>>() {
		};
		assertEquals(Arrays.asList(1, 2), host().httpFormatList("[1,2]", ints));
		// Malformed JSON and null input both give an empty list, never null or an exception.
		assertTrue(host().httpFormatList("{bad", ints).isEmpty());
		assertTrue(page().httpFormatList(null, ints).isEmpty());
	}

	@Test
	public void showAlertDialogCannotBeCancelledAndRunsItsCallback() {
		final AtomicBoolean called = new AtomicBoolean();
		host().showAlertDialog("消息", () -> called.set(true));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog is not cancelable, and the callback runs only after the positive click and an
		// idle.
		assertFalse(shadowOf(d).isCancelable());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(called.get());
		// The fragment overload takes no callback; its button just dismisses.
		page().showAlertDialog("消息");
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void imageLoadSkipsABlankUrlAndElseShowsThePictureFromTheBaseAddress() throws Exception {
		Host h = host();
		ImageView iv = new ImageView(h);
		iv.setImageResource(R.drawable.download);
		Drawable before = iv.getDrawable();
		// A blank " " URL leaves the drawable untouched and starts no load.
		h.imageLoad(iv, " ");
		assertSame(before, iv.getDrawable());
		assertNull(ImageLoader.getInstance().getLoadingUriForView(iv));
		// With a size given, a ColorDrawable placeholder appears at once and the loading URI joins
		// the base address, the name and 200x100 as its size key.
		h.imageLoad(iv, "a.jpg", 200, 100);
		assertTrue(iv.getDrawable() instanceof ColorDrawable);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(iv)
				.startsWith("http://192.168.0.202/f/d/a.jpg/200x100_"));
		// The picture host is reached through the proxy setting, which points at the stand-in.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
	}
}
