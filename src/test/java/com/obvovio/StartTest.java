/*
 * Drives WelcomeActivity against the test server and checks where startup leads. On a first run it
 * stores the site address, the pic and yun addresses derived from it and the holiday flag, then
 * starts GuideActivity. Once "isFirst" is false it goes to MainActivity instead. When the server
 * reports version "2.0" it stays on an AlertDialog, and that dialog's negative button finishes it.
 * Server and settings state are always set before the activity is built, so the startup that setup
 * triggers already meets them.
 */
package com.obvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.obvovio.acitvitys.GuideActivity;
import com.obvovio.acitvitys.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunStoresTheSiteAndConfigThenShowsTheGuide() throws Exception {
		server.setHoliday(true);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Startup finishes only after the server answers, so the test polls isFinishing instead of
		// checking straight after setup.
		waitFor(() -> welcome.isFinishing());
		assertEquals(server.url(), settings().getString("getUrl"));
		// The derived addresses are the site address with a suffix: server.url() plus "pic/" for
		// pic_url and plus "yun/" for yun_url.
		assertEquals(server.url() + "pic/", settings().getString("pic_url"));
		assertEquals(server.url() + "yun/", settings().getString("yun_url"));
		assertTrue(settings().getBoolean("holiday"));
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
	}

	@Test
	public void laterRunsGoStraightToTheMainScreen() throws Exception {
		// Setting isFirst false makes this a later run; holiday is set false here so the stored
		// flag is shown to follow the server's answer rather than an earlier value.
		settings().putBoolean("isFirst", false);
		server.setHoliday(false);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		assertFalse(settings().getBoolean("holiday"));
		MainActivity main = next(welcome, MainActivity.class);
		// Reading the action bar title confirms MainActivity was actually set up with its first
		// screen, not merely started.
		assertEquals("美腿鉴赏", main.getSupportActionBar().getTitle());
	}

	@Test
	public void aNewerVersionOffersTheUpdate() throws Exception {
		server.setVersion("2.0");
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The test waits for the dialog rather than for a finish, because with an update on offer
		// welcome must keep running while the dialog shows.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertFalse(welcome.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the work the click queued run before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}
}
