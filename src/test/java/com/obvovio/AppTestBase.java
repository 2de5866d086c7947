/*
 * Base for the screen tests. Before each test it clears both settings singletons, starts the local
 * API server as proxy and routes AsyncTask work through the main looper; after each test it stops
 * the server. Its helpers read settings, wait on background work, seed the site URLs and follow
 * started activities.
 */
package com.obvovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obvovio.base.http.HttpConstant;
import com.obvovio.stub.ApiServer;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.SettingUtilClear;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Starts the API stand-in as the JVM's proxy and gives every test fresh settings stores. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		// Robolectric gives each test a new application, so the singletons are cleared. Otherwise
		// getInstance would return stores built from an earlier test's application.
		reset(SettingUtil.class);
		reset(SettingUtilClear.class);
		server = new ApiServer().start().useAsProxy();
		// Requests start only after the main thread's queued work, as MenuFragment's transaction
		// is, so a busy machine can't answer before a page exists, as no real network does.
		final Handler main = new Handler(Looper.getMainLooper());
		// Each AsyncTask's work is first posted to the main looper and goes to the thread pool
		// only when the looper runs that post.
		ShadowPausedAsyncTask.overrideExecutor(r -> main.post(() -> AsyncTask.THREAD_POOL_EXECUTOR.execute(r)));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Sets the private static field named instance to null through reflection. The name must match
	 * the field in the store class.
	 */
	private static void reset(Class<?> store) throws Exception {
		Field f = store.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	protected static SettingUtil settings() {
		return SettingUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds, as background requests finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds from the first call. The condition is checked after every looper run, so it
		// can still pass on the last one.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Stores what WelcomeActivity stores from getSiteUrl, as after a start. */
	protected void siteUrls() {
		// Both the saved settings and the static HttpConstant fields are set, so code that reads
		// either one finds the local server.
		settings().putString("getUrl", server.url());
		settings().putString("pic_url", server.url() + "pic/");
		settings().putString("yun_url", server.url() + "yun/");
		HttpConstant.newURL = server.url();
		HttpConstant.pic_url = server.url() + "pic/";
		HttpConstant.yun_url = server.url() + "yun/";
	}

	/** Starts the activity that the given one last started, as the app's intent asks. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails, naming the intent actually found, or null when nothing was started.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup drives the new activity to the resumed state before it is returned.
		return c.setup().get();
	}
}
