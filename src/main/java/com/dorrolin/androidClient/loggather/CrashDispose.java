/*
 * Installs itself as the default uncaught-exception handler. On a crash it shows a short toast,
 * writes the stack trace of the throwable and its causes to the error log, and then kills the
 * process after a pause. CreateCrashDispose builds the singleton, and init must then be called on
 * it to save the previous handler and register this one. The crash path calls LogRecord's
 * singleton, so that must already exist.
 */
package com.dorrolin.androidClient.loggather;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashDispose implements Thread.UncaughtExceptionHandler {

    private static CrashDispose mCrashDispose;
    private static Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static void CreateCrashDispose(Context context)
    {
        // Stores the context only on the first call; later calls leave both static fields as they
        // are.
        if(mCrashDispose == null)
        {
            mCrashDispose = new CrashDispose();
            mContext = context;
        }
    }

    public static CrashDispose GetCrashDispose()
    {
        return mCrashDispose;
    }

    public static void RemoveCrashDispose()
    {
        if(mCrashDispose != null)
        {
            mCrashDispose = null;
        }
    }

    public void init(Context context)
    {
        mContext = context;
        // The previous handler is kept so that a throwable this class declines can still be passed
        // on.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        // CrashDispose returns false only for a null throwable, and then the saved handler takes
        // over if there is one. In every other case the process is ended.
        if (!CrashDispose(t) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, t);
        } else {
            try {
                // The three-second pause gives the toast thread time to show its message before
                // the process is killed.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private Boolean CrashDispose(Throwable t)
    {
        if(t == null)
        {
            return false;
        }

        // A toast needs a Looper on its thread, so a new thread prepares one and loops to display
        // the message.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "出现异常情况,即将退出", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();

        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        Throwable cause = t;
        // Prints the trace of t and then of each nested cause into one string, so the log entry
        // covers the whole cause chain.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        LogRecord.GetLogRecord().WriterErrorLog(info.toString());
        try {
            info.close();
            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }
}
