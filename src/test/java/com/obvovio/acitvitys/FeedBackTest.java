/*
 * Checks FeedBackActivity's submit path: submit() fills content and mailbox, triggers the 提交 menu
 * item (id 1) through the options panel and returns the toast it produces. Empty content, empty
 * mail and a mail without an @ are refused before any request reaches the server. A valid form
 * posts feedback_content and feedback_email once. Content one character over
 * ApiServer.MAX_FEEDBACK is answered with 内容太长 and stores nothing.
 */
package com.obvovio.acitvitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Window;
import android.widget.EditText;

import com.obvovio.AppTestBase;
import com.obvovio.R;
import com.obvovio.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class FeedBackTest extends AppTestBase {
	private FeedBackActivity activity;

	@Before
	public void open() {
		// Called before the build so the activity is created with the site addresses already in
		// place.
		siteUrls();
		activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	/** Fills the form and taps the action bar's 提交. */
	private String submit(String content, String mail) throws Exception {
		((EditText) activity.findViewById(R.id.et_feedback_content)).setText(content);
		((EditText) activity.findViewById(R.id.et_feedback_mailbox)).setText(mail);
		// Resetting first means waitFor can only see the toast of this submit, not one left from
		// the previous call.
		ShadowToast.reset();
		RoboMenu menu = new RoboMenu(activity);
		// The menu is built by hand and item 1 is selected directly, which stands for a tap on the
		// action bar item.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("提交", menu.findItem(1).getTitle().toString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void incompleteFormsAreRefusedWithoutPosting() throws Exception {
		assertEquals("反馈内容不能为空", submit("", "a@b.cn"));
		assertEquals("邮箱不能为空", submit("好看", ""));
		assertEquals("邮箱格式不正确", submit("好看", "a.b.cn"));
		// lastMethod stays null only if no request reached the server, so all three refusals
		// happen before posting.
		assertNull(server.lastMethod());
	}

	@Test
	public void aGoodFeedbackIsPostedAndTheAnswerToasted() throws Exception {
		assertEquals("发送成功", submit("更多图片", "me@mail.example.com"));
		assertEquals(1, server.feedback().size());
		assertEquals("更多图片", server.feedback().get(0).get("feedback_content"));
		assertEquals("me@mail.example.com", server.feedback().get(0).get("feedback_email"));

		// MAX_FEEDBACK + 1 characters is exactly one over the limit.
		char[] tooLong = new char[ApiServer.MAX_FEEDBACK + 1];
		Arrays.fill(tooLong, '长');
		assertEquals("内容太长 ", submit(new String(tooLong), "me@mail.example.com"));
		// The count is still 1, so the over-long content was not stored.
		assertEquals(1, server.feedback().size());
	}
}
