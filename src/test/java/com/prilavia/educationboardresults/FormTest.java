/*
 * Robolectric tests of the results form EducationBoardResultActivity, plus the thank-you and
 * news-event screens, run without a device. Each test works on its own form and fills it through
 * fill or submit. Outcomes are checked through shadows: the latest toast or alert dialog, the next
 * started intent, the finishing state and the looper clock.
 */
package com.prilavia.educationboardresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

	/**
	 * Expected extra values in spinner order, shifted by one: position p maps to EXAMS[p-1] or
	 * BOARDS[p-1], and position 0 is the empty choice that validation rejects.
	 */
	static final String[] EXAMS = { "jsc", "ssc", "ssc_voc", "hsc", "hsc_voc", "hsc_hbm", "hsc_dic", "hsc_dibs" };
	static final String[] BOARDS = { "barisal", "chittagong", "comilla", "dhaka", "dinajpur", "jessore", "rajshahi",
			"sylhet", "madrasah", "tec", "dibs" };

	/**
	 * JUnit makes a new instance per test, so each test gets a freshly set-up form.
	 */
	EducationBoardResultActivity form = Robolectric.buildActivity(EducationBoardResultActivity.class).setup().get();

	static void fill(EducationBoardResultActivity form, int exam, int board, int year, String roll) {
		((Spinner) form.findViewById(R.id.exam)).setSelection(exam);
		((Spinner) form.findViewById(R.id.board)).setSelection(board);
		((Spinner) form.findViewById(R.id.year)).setSelection(year);
		((EditText) form.findViewById(R.id.roll)).setText(roll);
		// Runs work the widget changes posted to the main looper before the caller clicks or reads
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void submit(int exam, int board, int year, String roll) {
		fill(form, exam, board, year, roll);
		form.findViewById(R.id.submit).performClick();
	}

	static String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void submitChecksEachFieldInOrderThenOpensResultDetails() {
		// Exam 0 is flagged first. At 311 year 0 is reported although board 0 is also unset, so
		// year is checked before board; then board, then the empty roll.
		submit(0, 4, 1, "1");
		assertEquals("Please select your examination type", ShadowToast.getTextOfLatestToast());
		submit(2, 0, 0, "1");
		assertEquals("Please select your year", ShadowToast.getTextOfLatestToast());
		submit(2, 0, 3, "1");
		assertEquals("Please select your board", ShadowToast.getTextOfLatestToast());
		submit(2, 4, 3, "");
		assertEquals("Please insert your roll number", ShadowToast.getTextOfLatestToast());
		// None of the rejected submits started an activity.
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		// Covers all 11 boards while the exam cycles through the 8 exams. For i = 2, positions 3,
		// 3, 3 must send "ssc_voc", "comilla" and "2024"; i = 8 wraps back to exam position 1.
		for (int i = 0; i < BOARDS.length; i++) {
			submit(1 + i % EXAMS.length, 1 + i, 3, "123456");
			Intent details = shadowOf(form).getNextStartedActivity();
			assertEquals(ResultDetailsActivity.class.getName(), details.getComponent().getClassName());
			assertEquals(EXAMS[i % EXAMS.length], details.getStringExtra("exam"));
			assertEquals(BOARDS[i], details.getStringExtra("board"));
			assertEquals("2024", details.getStringExtra("year"));
			assertEquals("123456", details.getStringExtra("roll"));
		}
		// A successful submit leaves the form finishing.
		assertTrue(form.isFinishing());
	}

	@Test
	public void withoutConnectionSubmitAndBackShowTheAlert() {
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(2, 4, 3, "123456");
		assertEquals("Internet Connection Error", alertTitle());
		// Clears the recorded dialog, so the next check proves the back press showed its own
		// alert.
		ShadowAlertDialog.reset();
		form.onBackPressed();
		// Lets work posted with up to 10 ms delay run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals("Internet Connection Error", alertTitle());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void clearEmptiesRollAndResetsSpinners() {
		fill(form, 2, 4, 3, "123456");
		// button1 is the clear button: the roll must be empty and every spinner back at position
		// 0.
		form.findViewById(R.id.button1).performClick();
		assertEquals("", ((EditText) form.findViewById(R.id.roll)).getText().toString());
		for (int id : new int[] { R.id.exam, R.id.board, R.id.year }) {
			assertEquals(0, ((Spinner) form.findViewById(id)).getSelectedItemPosition());
		}
	}

	@Test
	public void teletalkLinkOpensTheBrowser() {
		// On the first click, the link intent names the stock browser activity explicitly.
		form.findViewById(R.id.textView5).performClick();
		Intent browser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.teletalk.com.bd/", browser.getDataString());
		assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
		// a device without the stock browser opens the link in the one it has
		shadowOf(form.getApplication()).checkActivities(true);
		// Stands for some other installed browser; package and activity share one name.
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = other.activityInfo.name = "other.browser";
		shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, browser.getData()), other);
		form.findViewById(R.id.textView5).performClick();
		// Now the started intent carries no explicit component.
		assertNull(shadowOf(form).getNextStartedActivity().getComponent());
	}

	@Test
	public void optionsMenuHandlesSettings() {
		// RoboMenu gives onCreateOptionsMenu a real menu to inflate into. Selecting settings must
		// report the item as handled.
		Menu menu = new RoboMenu(form);
		form.onCreateOptionsMenu(menu);
		assertTrue(form.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
	}

	@Test
	public void thankyouScreenThanks() {
		ThankyouActivity thankyou = Robolectric.buildActivity(ThankyouActivity.class).setup().get();
		ViewGroup content = (ViewGroup) thankyou.findViewById(android.R.id.content);
		// The bare TextView set as content is the first child of android.R.id.content.
		assertEquals("Thank you", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void newsEventShowsItsDescription() {
		Intent intent = new Intent().putExtra("Description", "<p>Results published</p>");
		NewsEventsRowActivity news = Robolectric.buildActivity(NewsEventsRowActivity.class, intent).setup().get();
		// The first child of layout_holder is a WebView given the Description HTML through
		// loadDataWithBaseURL, whose last call the shadow records.
		WebView webView = (WebView) ((ViewGroup) news.findViewById(R.id.layout_holder)).getChildAt(0);
		assertEquals("<p>Results published</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
	}
}
