/*
 * Drives the form, the result screen and the ad screens against a local HTTP stub run as a
 * separate JVM. startStub launches it once for the class and waits until its port accepts
 * connections; stopStub kills it. The app fetches on worker threads and posts back to the main
 * looper, so checks poll through await, which idles the looper between tries. shownResult and
 * leave wrap the two server round trips: submitting the form, and backing out of it to reach the
 * ad lookup.
 */
package com.prilavia.educationboardresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Results and ads against the stand-in server of stubs/, started here on a temporary ads file that each case rewrites. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Taken from the http.proxyPort system property, so the stub listens where the JVM's HTTP
	 * proxy setting points. If it is unset, parseInt in startStub throws.
	 */
	static final String PORT = System.getProperty("http.proxyPort");
	static final String IMAGE_URL = "http://127.0.0.1:" + PORT + "/image/";
	static File ads;
	static Process stub;

	@BeforeClass
	public static void startStub() throws Exception {
		ads = File.createTempFile("ads", ".json");
		ads.deleteOnExit();
		// Runs StubServer.java in source-file mode with the same JDK. The relative path needs the
		// project folder as working directory, and inheritIO sends the stub's output to the test's
		// console.
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java", PORT,
				ads.getPath()).inheritIO().start();
		// Tries up to 100 connections 100 ms apart, about 10 s, and returns at the first one the
		// stub accepts.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(PORT))) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	/**
	 * Up to 200 rounds of idling the main looper, reading the value and sleeping 50 ms, about 10
	 * s. It returns the first non-null value, else fails with "timed out".
	 */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = value.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static String shownResult(String roll) throws InterruptedException {
		EducationBoardResultActivity form = Robolectric.buildActivity(EducationBoardResultActivity.class).setup().get();
		// By FormTest's mapping, exam position 2 is "ssc" and board position 4 is "dhaka".
		FormTest.fill(form, 2, 4, 2, roll);
		form.findViewById(R.id.submit).performClick();
		Intent intent = shadowOf(form).getNextStartedActivity();
		final ResultDetailsActivity details = Robolectric.buildActivity(ResultDetailsActivity.class, intent).setup().get();
		final TextView text = (TextView) details.findViewById(R.id.resultText);
		// The text stays empty until showResult has run on the main looper.
		String shown = await(() -> text.length() > 0 ? text.getText().toString() : null);
		// Back must reopen the form rather than merely close the result screen.
		details.onBackPressed();
		assertEquals(EducationBoardResultActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		return shown;
	}

	@Test
	public void resultDetailsShowTheStudentsRows() throws Exception {
		// Four rows from stubs/results.txt, each ended by '\n' as showResult writes them.
		assertEquals("Bangla: A+\nEnglish: A\nMathematics: A+\nGPA: 5.00\n", shownResult("123456"));
	}

	@Test
	public void unknownRollShowsNoResult() throws Exception {
		// A roll with no lines in results.txt gets an empty "result" array, so the list stays
		// empty and no_result is shown.
		assertEquals("No result found", shownResult("999"));
	}

	static Intent leave(String answer) throws Exception {
		// The stub rereads the ads file on every /ad request, so each call sets the next answer.
		Files.writeString(ads.toPath(), answer);
		final EducationBoardResultActivity form = Robolectric.buildActivity(EducationBoardResultActivity.class).setup().get();
		form.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		return await(() -> shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void leavingOpensTheAdOfEachTypeOrExits() throws Exception {
		// Each case holds the ad's JSON fields, the expected activity name and the expected
		// posturl. Type 01 joins imageUrl and image, 02 passes adDescription, and 03 passes
		// webUrl.
		String[][] cases = {
				{ "\"adViewType\":\"01\",\"image\":\"ad.png\",\"imageUrl\":\"" + IMAGE_URL + "\"",
						"AdvertisementImageActivity", IMAGE_URL + "ad.png" },
				{ "\"adViewType\":\"02\",\"adDescription\":\"Results by SMS\"", "AdvertisementDescriptionActivity",
						"Results by SMS" },
				{ "\"adViewType\":\"03\",\"webUrl\":\"http://example.test/\"", "AdvertisementUrlActivity",
						"http://example.test/" } };
		for (String[] ad : cases) {
			Intent intent = leave("{\"ad\":[{\"viewFlag\":\"1\",\"viewTime\":\"7\"," + ad[0] + "}]}");
			// The short class name starts with '.' for classes in the app's package; substring(1)
			// drops it.
			assertEquals(ad[1], intent.getComponent().getShortClassName().substring(1));
			assertEquals(ad[2], intent.getStringExtra("posturl"));
			assertEquals("7", intent.getStringExtra("viewTime"));
		}
		// A viewFlag of "0" skips the ad and restarts the form with EXIT set.
		Intent exit = leave("{\"ad\":[{\"viewFlag\":\"0\",\"adViewType\":\"02\",\"viewTime\":\"7\",\"adDescription\":\"x\"}]}");
		assertEquals(EducationBoardResultActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("EXIT", false));
		// A reply that is not JSON also ends in EXIT.
		assertTrue(leave("Service Unavailable").getBooleanExtra("EXIT", false));
	}

	@Test
	public void adScreenShowsItsAdForViewTimeThenCloses() throws Exception {
		// viewTime "2" makes the ad screen schedule finish 2 × 1000 = 2000 ms after onCreate.
		Intent intent = new Intent().putExtra("posturl", IMAGE_URL + "ad.png").putExtra("viewTime", "2");
		AdvertisementImageActivity image = Robolectric.buildActivity(AdvertisementImageActivity.class, intent).setup().get();
		final ImageView imageView = (ImageView) ((ViewGroup) image.findViewById(R.id.layout_holder)).getChildAt(0);
		assertNotNull(await(() -> imageView.getDrawable()));
		// At 1900 ms the delayed finish is still pending; 200 ms more passes 2000 ms and it runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(image.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(image.isFinishing());
	}
}
