/*
 * Blocks the calling thread for a span measured on the elapsed-realtime clock, polling in 500 ms
 * steps; one variant ends early when the connectivity receiver's network event counter rises.
 */
package mobi.normerio.lib.phone;

import android.util.Log;

import mobi.normerio.lib.net.ConnectivityReceiver;

public class TimeUtils {
    private static final String TAG = "TimeUtils";

    public static void realTimeSleep(final int durationMS) {
        final long start = android.os.SystemClock.elapsedRealtime();
        int i = 0;
        // Because it polls, the sleep can overrun by up to one 500 ms step; an interrupt is logged
        // and the loop keeps waiting, with the interrupt flag cleared.
        while (android.os.SystemClock.elapsedRealtime() - start < durationMS) {
            if (i++ % 20 == 0) {
                Log.v(TAG, "realTimeSleeping...");
            }
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                Log.w(TAG, "realTimeSleep interrupted by exception", e);
            }
        }
    }

    /**
     * Sleeps for a durationMS milliseconds unless there is a network change event.
     *
     * @return true on success, false otherwise.
     */
    public static boolean bgSleep(final int durationMS) {
        final long start = android.os.SystemClock.elapsedRealtime();
        final int networkEventsOnStart = ConnectivityReceiver.networkEvents;
        int i = 0;
        while (android.os.SystemClock.elapsedRealtime() - start < durationMS) {
            if (i++ % 20 == 0) {
                Log.v(TAG, "bgSleeping...");
            }
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                Log.w(TAG, "bgSleep interrupted by exception", e);
                return false;
            }
            // Checked only after each step, so a network event is noticed up to 500 ms late; zero
            // or negative durations return true at once.
            if (ConnectivityReceiver.networkEvents > networkEventsOnStart) {
                Log.d(TAG, "bgSleep interrupted by network event..");
                return false;
            }
        }
        return true;
    }
}
