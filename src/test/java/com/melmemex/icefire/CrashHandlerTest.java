/*
 * Checks that calling CrashHandler's init twice still leaves the default handler installed before
 * it at the end of the chain, receiving the very same crash object.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game and the update screen both install the crash handler; the system's stays behind it. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void aSecondInitKeepsTheSystemHandlerThatCrashesReachAfterTheLog() {
		Throwable[] reached = new Throwable[1];
		Thread.UncaughtExceptionHandler system = (thread, e) -> reached[0] = e;
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(system);
		try {
			CrashHandler.getInstance().init();
			CrashHandler.getInstance().init();
			IllegalStateException crash = new IllegalStateException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, reached[0]);
		} finally {
			// Restores the default handler seen before the test, so later tests do not run with
			// the capturing lambda.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
