/*
 * Sends every call through println to the static mLogNode, which formats and writes the line; i, w
 * and e only fix the priority. When mLogNode is null, calls are dropped.
 */
package com.dorrolin.androidClient.logger;

/**
 * Log calls handed to a LogNode; by default the node prints to the system log.
 */
public class Log {
    public static final int WARN = android.util.Log.WARN;
    public static final int INFO = android.util.Log.INFO;
    public static final int ERROR = android.util.Log.ERROR;

    private static LogNode mLogNode = new LogNode() {
        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            // With a throwable, its stack trace follows the message after a newline; without one,
            // only the message is written.
            android.util.Log.println(priority, tag, tr == null ? msg : msg + "\n" + android.util.Log.getStackTraceString(tr));
        }
    };

    public static void println(int priority, String tag, String msg, Throwable tr) {
        if (mLogNode != null) {
            mLogNode.println(priority, tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        println(INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        println(WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        println(ERROR, tag, msg, null);
    }
}
