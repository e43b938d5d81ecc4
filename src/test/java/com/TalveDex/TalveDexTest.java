/*
 * Robolectric tests that drive the TalveDex SDK through its test activities and its TalveDex
 * facade, then check the reports that reach a CollectorServer. Each test gets a fresh collector
 * and the saved default crash handler in start. The stop method undoes both after removing the
 * core instance, draining any reports still queued. The await helper idles the main looper and
 * polls the collector, buffering reports it is not looking for in seen, so a test can await
 * reports in any order. The helpers mac and md5 recompute the values the login and exception
 * reports are expected to carry.
 */
package com.TalveDex;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.TestProgram.FirstActivity;
import com.TalveDex.TestProgram.MainActivity;
import com.TalveDex.TestProgram.TestOneActivity;
import com.TalveDex.Util.CrashDispose;
import com.TalveDex.Util.DataBaseUtil;
import com.TalveDex.Util.RecordEventUtil;
import com.melmemex.icefire.R;
import com.melmemex.icefire.TalveDex;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import talvedex.CollectorServer;
import talvedex.CollectorServer.Report;

@RunWith(RobolectricTestRunner.class)
public class TalveDexTest {
	/**
	 * Fresh per test; its reports queue is the only source await and stop read from.
	 */
	private CollectorServer collector;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Reports polled while waiting for another; each is removed once matched, so two alike reports
	 * need two awaits.
	 */
	private final List<Report> seen = new ArrayList<>();

	@Before
	public void start() throws Exception {
		// Saved so stop can put back whatever handler was default before the test, since several
		// paths install CrashDispose as the default handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		collector = new CollectorServer();
	}

	@After
	public void stop() throws InterruptedException {
		TalveDexCore.RemoveInstance();
		// Restored before the next test so its assertSame and assertNotSame checks on the default
		// handler start from the pre-test handler.
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		// the reports still queued go here, not to the next build's collector on this machine
		while (collector.reports.poll(300, MILLISECONDS) != null) {
		}
		collector.stop();
	}

	/** Runs the main looper, where the 2 s event timer sends, until the report comes. */
	private Report await(String type, String firstField) throws InterruptedException {
		// Ten-second deadline in wall-clock time; when it passes, the AssertionError names the
		// type and first field that never came.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Report report : seen) {
				// Matches on type and first field only; seen is searched in insertion order, so
				// the earliest polled match wins.
				if (report.type.equals(type) && report.fields[0].equals(firstField)) {
					// Removing and then returning at once ends the iteration, so the for-each loop
					// never continues over a modified list.
					seen.remove(report);
					return report;
				}
			}
			// Runs the tasks posted to the main looper first, then waits at most 50 ms for one
			// more report, so each round both advances the app and collects output.
			ShadowLooper.idleMainLooper();
			Report report = collector.reports.poll(50, MILLISECONDS);
			if (report != null) {
				seen.add(report);
			}
		}
		throw new AssertionError("no " + type + " report " + firstField);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String decode(String base64) {
		// Decodes with Base64.DEFAULT and turns the bytes into a String with the platform's
		// default charset.
		return new String(Base64.decode(base64, Base64.DEFAULT));
	}

	/**
	 * Returns the hardware address of the first interface that reports a non-empty one, or an
	 * empty string if none does, for comparison with field 8 of the login report.
	 */
	private static String mac() throws Exception {
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] bytes = nif.getHardwareAddress();
			if (bytes != null && bytes.length > 0) {
				List<String> hex = new ArrayList<>();
				for (byte b : bytes) {
					// The %02x format renders a negative byte as unsigned two-digit hex, so byte
					// -1 becomes "ff" and byte 10 becomes "0a".
					hex.add(String.format("%02x", b));
				}
				return String.join(":", hex);
			}
		}
		return "";
	}

	private static String md5(String text) throws Exception {
		// The signum 1 makes the digest a positive number, and %032x pads it to 32 hex digits, so
		// a digest whose first byte is 0x00 still yields a leading "00".
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
	}

	@Test
	public void initAndLoginButtonsPostTheLoginReport() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// After this click, the default handler must not be CrashDispose; the handler check on the
		// next line pins that.
		click(main, R.id.Bluep_payList);
		assertNotSame(CrashDispose.getCrashDispose(), Thread.getDefaultUncaughtExceptionHandler());
		click(main, R.id.Bluep_paySerialNoTip);
		// Two login reports are expected, and each pass takes one. The field-13-onward check below
		// also fixes the report at 14 fields, because subList(13, size) has to equal a one-element
		// list.
		for (int i = 0; i < 2; i++) {
			List<String> login = Arrays.asList(await("LoginMessage", "LD0000").fields);
			assertEquals(Arrays.asList("LD0000", "talvedex-app-key", "googleplay", "1.0", "Android", Build.VERSION.RELEASE),
					login.subList(0, 6));
			assertEquals(main.getResources().getDisplayMetrics().heightPixels + "*" + main.getResources().getDisplayMetrics().widthPixels,
					login.get(7));
			assertEquals(mac(), login.get(8));
			// Field 12 must look like a local time stamp, for example "2020-01-02 03:04:05"; the
			// value itself is used as the failure message.
			assertTrue(login.get(12), login.get(12).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			assertEquals(Arrays.asList("china"), login.subList(13, login.size()));
		}
	}

	@Test
	public void engineFacadeInitsRecordsAndRemoves() throws Exception {
		// A bare Activity suffices here; initialising through the facade installs CrashDispose as
		// the default handler, which the next line checks.
		TalveDex.InitAnalyzerSDK(Robolectric.setupActivity(Activity.class));
		assertSame(CrashDispose.getCrashDispose(), Thread.getDefaultUncaughtExceptionHandler());
		// the login report goes out before the facade sets the nation
		String[] login = await("LoginMessage", "LD0000").fields;
		assertEquals("---", login[login.length - 1]);
		// Each call is made twice, so the amounts below tell how each kind counts repeats: "many
		// times" reaches 2, "only once" stays 1.
		for (int i = 0; i < 2; i++) {
			TalveDex.RecordEventManyTimes("quest");
			TalveDex.RecordEventOnlyOnce("level");
			TalveDex.RecordEventOnlyFirstInstall("install");
		}
		String[] install = await("UserMessage", "install").fields;
		// Fields 14 and 15 of the first-install report are "1" and the device's default time-zone
		// ID, for example "Europe/Berlin".
		assertEquals(Arrays.asList("1", TimeZone.getDefault().getID()), Arrays.asList(install).subList(14, 16));
		assertEquals("2", await("UserMessage", "quest").amount);
		assertEquals("1", await("UserMessage", "level").amount);
		TalveDex.RemoveAnalyzerSDKInstance();
		TalveDex.RecordEventManyTimes("quest");
		// After removal, a further record call has to leave the database empty, and no report
		// polled during the test may be left unmatched in seen.
		assertTrue(DataBaseUtil.dbIsNull() && seen.isEmpty());
	}

	@Test
	public void recordedEventsAreCountedAndSentByTheTimer() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.Bluep_payList);
		click(main, R.id.Bluep_payTip);
		click(main, R.id.Bluep_paybyNo);
		// Recorded three times before any send, so the one quest report checked below carries
		// amount "3".
		for (int i = 0; i < 3; i++) {
			RecordEventUtil.recordEvent("quest", true);
		}
		// Sixty reports, TESTEVENT0090 to TESTEVENT00929 and TESTEVENT0080 to TESTEVENT00829, must
		// each arrive once with amount "1".
		for (int i = 0; i < 30; i++) {
			assertEquals("1", await("UserMessage", "TESTEVENT009" + i).amount);
			assertEquals("1", await("UserMessage", "TESTEVENT008" + i).amount);
		}
		Report quest = await("UserMessage", "quest");
		assertEquals(Arrays.asList("3", "0001", "3"), Arrays.asList(quest.amount, quest.fields[13], quest.fields[14]));
		// an event recorded once is not sent again; a repeated one counts anew after it was sent
		RecordEventUtil.recordEvent("TESTEVENT0090", false);
		RecordEventUtil.recordEvent("quest", true);
		assertEquals("1", await("UserMessage", "quest").amount);
		// While waiting for the second quest report, no TESTEVENT report may have been polled,
		// including none for the re-recorded TESTEVENT0090.
		for (Report report : seen) {
			assertTrue(report.fields[0], !report.fields[0].startsWith("TESTEVENT"));
		}
	}

	@Test
	public void exceptionReportsCarryTheTraceAndItsMd5() throws Exception {
		// as on a device, where the system's handler is there before the app's
		List<Throwable> passedOn = new ArrayList<>();
		// Installed before MainActivity so CrashDispose, once installed, has an earlier handler to
		// pass the crash on to; it only records what reaches it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Clicking this button is what makes CrashDispose the default handler; the check follows
		// immediately.
		click(main, R.id.Bluep_paySerialNoEdit);
		assertSame(CrashDispose.getCrashDispose(), Thread.getDefaultUncaughtExceptionHandler());
		click(main, R.id.Bluep_paybyYes);
		assertEquals("1", await("UserMessage", "TESTEVENTONE").amount);
		Report log = await("UserDefinedMessage", "LogEvent");
		// Fields 13 and 14 of the user-defined log report carry the code "0004" and the log name.
		assertEquals(Arrays.asList("0004", "TESTEVENTDEFINEDLOG"), Arrays.asList(log.fields).subList(13, 15));
		// Second click; the final assertion shows that no further TESTEVENTONE report was polled
		// by the end of the test.
		click(main, R.id.Bluep_paybyYes);

		click(Robolectric.setupActivity(TestOneActivity.class), R.id.Button_RetrievePassword_binduser_overseas);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		crashing.start();
		// The join makes the uncaught exception reach the handlers before passedOn is read.
		crashing.join();
		// a crash off the main thread still ends the app through the system's handler
		assertEquals("crash", passedOn.get(0).getMessage());
		// Four exception reports, awaited in this order; each entry takes the earliest polled
		// report with type ExceptionMessage and first field LD9999.
		String[][] expected = {{"Android_Lua", "catchException", "TESTEVENTLUA"},
				{"Android_Lua", "catchException", "TESTEVENTLUA"},
				{"Android", "captureException", "java.lang.ArithmeticException: / by zero"},
				{"Android", "catchException", "java.lang.IllegalStateException: crash"}};
		for (String[] want : expected) {
			String[] fields = await("ExceptionMessage", "LD9999").fields;
			// Field 14 is the Base64-encoded trace, field 4 the platform, field 13 the capture
			// kind, and field 15 the MD5 of the decoded trace, recomputed here.
			String trace = decode(fields[14]);
			assertEquals(Arrays.asList(want[0], want[1]), Arrays.asList(fields[4], fields[13]));
			assertTrue(trace, trace.startsWith(want[2]));
			assertEquals(md5(trace), fields[15]);
		}
		// By now the collector queue must be empty and no buffered report may be a repeat of
		// TESTEVENTONE.
		assertTrue(collector.reports.isEmpty() && seen.stream().noneMatch(r -> r.fields[0].equals("TESTEVENTONE")));
	}

	@Test
	public void testScreensOpenTheNextAndCrash() {
		FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
		click(first, R.id.Button_Pay_by_TrueMoney_bluepay_thb_cash_card);
		// The getNextStartedActivity call returns the intent the click started without launching
		// it, so only the target class name is compared.
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.Button_Pay_by_Happy_bluepay_thb_cash_card);
		assertEquals(TestOneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TestOneActivity one = Robolectric.setupActivity(TestOneActivity.class);
		// A click on this button has to end in a NullPointerException on the calling thread.
		assertThrows(NullPointerException.class, () -> click(one, R.id.Button_back_binduser_verify_phone));
	}
}
