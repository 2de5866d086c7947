/*
 * Tests LaneHttp and HttpData against the stub ApiServer from AppTestBase. Each callback's result
 * string is appended to results, and a null result marks a failed request. The tests cover the
 * retry dialog after a failure, no dialog when the boolean argument is false, GET query encoding,
 * multipart upload, and runBackThread moving work off the main thread and back. They also check
 * that JSON formatting gives an empty list or null on bad input. Callbacks arrive later, so each
 * test waits on the size of results before asserting.
 */
package com.obvovio.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.obvovio.AppTestBase;
import com.obvovio.R;
import com.obvovio.base.model.HttpData;
import com.obvovio.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaneHttpTest extends AppTestBase {

	private final List<String> results = new ArrayList<String>();
	/**
	 * The second callback argument is ignored. Results are kept in arrival order, so index i is
	 * the i-th callback.
	 */
	private final LaneHttp.HttpCallback collect = (result, shown) -> results.add(result);

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void aFailedRequestOffersARetryThatSendsItAgain() throws Exception {
		// The port is kept and the server stopped, so the first request fails and a new server can
		// later listen at the same address.
		siteUrls();
		int port = server.port();
		server.stop();
		Activity activity = activity();
		HttpData.httpGetConfig(activity, collect);
		waitFor(() -> results.size() == 1);
		assertNull(results.get(0));
		// After the failure, the latest dialog must be the retry prompt that is already showing.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The message and both button labels come from string resources. The positive button
		// resends and the negative one cancels.
		assertEquals(activity.getString(R.string.h_d_failed_resd),
				shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.h_d_resd),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity.getString(R.string.h_d_ccel),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// The server must be back before the retry is clicked, or the second attempt would fail
		// too and results would gain another null.
		server = new ApiServer(port).start();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> results.size() == 2);
		// The retried request returns the config containing "notice", and the server saw it as a
		// POST.
		assertTrue(results.get(1).contains("\"notice\""));
		assertEquals("POST", server.lastMethod());
	}

	@Test
	public void aFailureWithoutProgressOffersNoRetry() throws Exception {
		Map<String, String> nvps = new HashMap<String, String>();
		// The missing script makes the request fail. With false as the second argument, no alert
		// dialog may appear at all.
		nvps.put("laneUrl", server.url() + "api/missing.php");
		LaneHttp.create(activity()).httpPost(nvps, false, collect);
		waitFor(() -> results.size() == 1);
		assertNull(results.get(0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void getSendsAQueryAndUploadAMultipartFile() throws Exception {
		LaneHttp http = LaneHttp.create(activity());
		Map<String, String> nvps = new HashMap<String, String>();
		nvps.put("laneUrl", server.url() + "api/getConfig.php");
		// The value mixes non-ASCII text, a space and '&'. It must reach the server unchanged, so
		// the query has to be encoded.
		nvps.put("name", "美 腿&1");
		nvps.put("empty", null);
		http.httpGet(nvps, false, collect);
		waitFor(() -> results.size() == 1);
		assertTrue(results.get(0).contains("\"holiday\":true"));
		assertEquals("GET", server.lastMethod());
		assertEquals("美 腿&1", server.lastFields().get("name"));
		// A null parameter value reaches the server as an empty string, not as "null".
		assertEquals("", server.lastFields().get("empty"));

		// The temp file holds UTF-8 text. The server must read the same text back as the "file"
		// part, next to the ordinary "name" field.
		File file = File.createTempFile("upload", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "图片 data".getBytes("UTF-8"));
		nvps.remove("empty");
		http.httpFile(nvps, file, "a.txt", collect, true);
		waitFor(() -> results.size() == 2);
		assertNotNull(results.get(1));
		assertEquals("POST", server.lastMethod());
		assertEquals("图片 data", server.lastFields().get("file"));
		assertEquals("美 腿&1", server.lastFields().get("name"));
	}

	@Test
	public void runBackThreadWorksOffTheMainThreadAndCallsBackOnIt() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		// The task returns the thread it ran on, and the callback then records its own thread. The
		// first thread must not be the main thread; the second must be.
		LaneHttp.create(activity()).runBackThread(() -> Thread.currentThread(), obj -> {
			got.add(obj);
			got.add(Thread.currentThread());
		}, true);
		waitFor(() -> got.size() == 2);
		assertNotEquals(Looper.getMainLooper().getThread(), got.get(0));
		assertEquals(Looper.getMainLooper().getThread(), got.get(1));
	}

	@Test
	public void formatGivesEmptyOrNullOnBadJson() {
		// A null context is enough here, because formatting only parses strings.
		LaneHttp http = LaneHttp.create(null);
		TypeToken<List<Integer>> ints = new TypeToken<List<Integer>>() {
		};
		assertEquals(2, http.httpFormatList("[1,2]", ints).size());
		// Malformed JSON gives an empty list from httpFormatList but null from
		// httpFormatListNoCorrect. Parsing an array into a Map gives null rather than throwing.
		assertTrue(http.httpFormatList("{bad", ints).isEmpty());
		assertNull(http.httpFormatListNoCorrect("{bad", ints));
		assertNull(http.httpFormat("[1]", Map.class));
	}
}
