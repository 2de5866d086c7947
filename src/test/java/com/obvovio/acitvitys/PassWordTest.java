/*
 * Follows the number lock through SetPassWordActivity, PassWordActivity and
 * CopyOfPassWordActivity, using ActivityControllers so each lifecycle step is driven by hand.
 * open() consumes the intent an activity just started, checks its target and builds that activity
 * from it. The password lives in settings under "numberlock", and an empty value leaves protection
 * off. A guarded screen that is stopped and restarted starts CopyOfPassWordActivity; returning
 * from a screen opened inside the app does not.
 */
package com.obvovio.acitvitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvovio.AppTestBase;
import com.obvovio.MainActivity;
import com.obvovio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PassWordTest extends AppTestBase {

	@Test
	public void turningTheLockOnGuardsTheReturnToTheApp() throws Exception {
		siteUrls();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ExpandableListView menu = (ExpandableListView) main.get().findViewById(R.id.iphone_tree_view);
		// performItemClick needs the flat row, so group 1 child 0 is packed and converted; the
		// group must be expanded first for that row to exist.
		menu.expandGroup(1);
		int row = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		menu.performItemClick(menu.getChildAt(row), row, 0);
		// Idling lets the page switch finish before ll_password is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.ll_password).performClick();
		// main is stopped before SetPassWordActivity opens, as it would be behind a new screen, so
		// its later restart is a return from inside the app.
		main.pause().stop();
		ActivityController<SetPassWordActivity> set = open(main.get(), SetPassWordActivity.class);
		Button onOff = (Button) set.get().findViewById(R.id.btn_set_password);
		assertEquals("打开密码保护", onOff.getText().toString());

		onOff.performClick();
		set.pause().stop();
		PassWordActivity pw = open(set.get(), PassWordActivity.class).get();
		// A new password is asked for twice, and the prompt changes after the first entry.
		assertEquals("请输入新密码", prompt(pw));
		enter(pw, "1234");
		assertEquals("请再次输入新密码", prompt(pw));
		enter(pw, "1234");
		assertTrue(pw.isFinishing());
		assertEquals("1234", settings().getString("numberlock"));
		// Back from PassWordActivity, the button now reads 关闭密码保护 and no lock is started, because
		// the return came from inside the app.
		set.restart().start().resume();
		assertEquals("关闭密码保护", onOff.getText().toString());
		assertNull(shadowOf(set.get()).getNextStartedActivity());
		// Backing out of set and resuming main also starts no lock.
		set.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.restart().start().resume();
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		// With no in-app screen opened before this stop, cycling main through restart, start,
		// resume, pause and stop is the return that starts CopyOfPassWordActivity; main stays
		// stopped behind the lock.
		main.pause().stop().restart();
		main.start().resume().pause().stop();
		PassWordActivity lock = open(main.get(), CopyOfPassWordActivity.class).get();
		enter(lock, "4321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// Back neither finishes the lock nor sets LOGIN_PASSWORD, so only the right code gets past
		// it.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		assertFalse(settings().getBoolean("LOGIN_PASSWORD"));
		enter(lock, "1234");
		assertTrue(lock.isFinishing());
		// After unlocking, main's return starts no second lock.
		main.restart().start().resume();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void changingAndTurningOffAskForTheCurrentPassword() {
		// A stored code means a change starts by asking for the current password.
		settings().putString("numberlock", "1234");
		ActivityController<SetPassWordActivity> set = Robolectric.buildActivity(SetPassWordActivity.class).setup();
		set.get().findViewById(R.id.btn_make_password).performClick();
		PassWordActivity pw = open(set.get(), PassWordActivity.class).get();
		// Empty and wrong entries are refused with toasts, and the prompt stays on 请输入当前密码.
		enter(pw, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		enter(pw, "4321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("请输入当前密码", prompt(pw));
		enter(pw, "1234");
		enter(pw, "5678");
		enter(pw, "8765");
		// The mismatch keeps the first new entry, so one more 5678 confirms it and finishes.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		enter(pw, "5678");
		assertTrue(pw.isFinishing());
		assertEquals("5678", settings().getString("numberlock"));

		// Turning protection off asks for the current code: the old 1234 no longer opens it, 5678
		// does, and numberlock becomes "".
		set.get().findViewById(R.id.btn_set_password).performClick();
		pw = open(set.get(), PassWordActivity.class).get();
		enter(pw, "1234");
		assertFalse(pw.isFinishing());
		enter(pw, "5678");
		assertTrue(pw.isFinishing());
		assertEquals("", settings().getString("numberlock"));
		// pause and resume make set refresh its label back to 打开密码保护.
		set.pause().resume();
		assertEquals("打开密码保护", ((Button) set.get().findViewById(R.id.btn_set_password)).getText().toString());
	}

	@Test
	public void everyReturnToASubScreenAsksForThePassword() {
		siteUrls();
		settings().putString("numberlock", "1234");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
		in.putExtra("modelType", "beautyleg");
		in.putExtra("tid", "101");
		ActivityController<TopicListActivity> topics = Robolectric.buildActivity(TopicListActivity.class, in).setup();
		// Two rounds show that every return asks again, not only the first.
		for (int round = 0; round < 2; round++) {
			// The lock intent exists once topics restarts; topics then runs start to stop while
			// the lock covers it.
			topics.pause().stop().restart();
			PassWordActivity lock = open(topics.get(), CopyOfPassWordActivity.class).get();
			topics.start().resume().pause().stop();
			enter(lock, "1234");
			assertTrue(lock.isFinishing());
			topics.restart().start().resume();
			// After unlocking, resuming topics does not lock again.
			assertNull(shadowOf(topics.get()).getNextStartedActivity());
		}
	}

	private static void enter(Activity pw, String text) {
		((EditText) pw.findViewById(R.id.et_password)).setText(text);
		pw.findViewById(R.id.btn_confirm).performClick();
	}

	private static String prompt(Activity pw) {
		return ((TextView) pw.findViewById(R.id.tv_prompt)).getText().toString();
	}

	/**
	 * Consumes the next started intent, so each call sees a new launch.
	 */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
