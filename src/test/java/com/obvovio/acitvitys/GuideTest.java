/*
 * Runs two launches over one settings store: the first goes from Welcome to Guide to Main via
 * btn_start and clears isFirst, and the second goes straight to Main. getBooleanDefaultTrue is
 * used so that a missing key would still read as a first run.
 */
package com.obvovio.acitvitys;

import static org.junit.Assert.assertFalse;

import com.obvovio.AppTestBase;
import com.obvovio.MainActivity;
import com.obvovio.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTestBase {

	@Test
	public void theGuideLeadsToTheMainScreenAndIsNotShownAgain() throws Exception {
		final WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> first.isFinishing());
		GuideActivity guide = next(first, GuideActivity.class);
		guide.findViewById(R.id.btn_start).performClick();
		next(guide, MainActivity.class);
		assertFalse(settings().getBooleanDefaultTrue("isFirst"));

		final WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> second.isFinishing());
		next(second, MainActivity.class);
	}
}
