/*
 * Keeps daily log files in a LedoSDKLog folder under the app's external Android/data directory: a
 * LedoSDK log and an Error log, each named with a date and opened in append mode. CreateLogRecord
 * must run first, because it builds the singleton and sets the folder path. CreateFile then
 * creates the folder, deletes files dated before a cutoff and opens today's LedoSDK log, which
 * WriterLog and WriterDeviceImformation write to. WriterErrorLog opens the error file itself. Each
 * written line starts with a date string and LEDO and ends with CRLF.
 */
package com.dorrolin.androidClient.loggather;

import android.content.Context;
import android.os.Environment;

import com.dorrolin.androidClient.helper.SystemInfoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecord {

    private static LogRecord mLogRecord;
    private static String mPath;
    private static FileOutputStream mText;
    private static FileOutputStream mErrorText;
    public static void CreateLogRecord(Context activity)
    {
        if(mLogRecord == null)
        {
            mLogRecord = new LogRecord();
        }
        // The path is recomputed on every call, even when the singleton already exists.
        mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Android" + File.separator + "data"+ File.separator
                + activity.getPackageName() + File.separator + "LedoSDKLog";
    }

    public static LogRecord GetLogRecord()
    {
        return mLogRecord;
    }

    public static void RemoveLogRecord()
    {
        if(mLogRecord != null)
        {
            mLogRecord = null;
        }
    }

    public void CreateFile()
    {
        try {
            File file = new File(mPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Old files are pruned before today's log is opened. Any exception from creating the
            // folder, pruning or opening the log is swallowed here, so setup never throws to the
            // caller.
            FileDelete();
            CreateText();
        }catch(Exception ex)
        {

        }
    }

    public void CreateText()
    {
        try {
            File file = new File(mPath + File.separator + "LedoSDK"+GetDate.getTodayDate()+".log");
            // Append mode keeps earlier entries from the same day. If opening fails, mText keeps
            // its previous value, which may be null, and the writers then return early.
            mText = new FileOutputStream(file, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void WriterDeviceImformation()
    {
        // Nothing is written until CreateText has opened a stream.
        if(mText == null)
        {
            return;
        }
         try {
            String systemVersion = SystemInfoHelper.getSystemVersion();
            String deviceType = SystemInfoHelper.getDeviceTypeAndName();
            String idfa = SystemInfoHelper.makeDeviceIdfa();
            mText.write((GetDate.getDateEN()+" LEDO " + systemVersion + "\r\n").getBytes());
            mText.write((GetDate.getDateEN()+" LEDO " + deviceType + "\r\n").getBytes());
            mText.write((GetDate.getDateEN()+" LEDO " + idfa + "\r\n").getBytes());
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void WriterLog(String value)
    {
        if(mText == null)
        {
            return;
        }

        try {
            mText.write((GetDate.getDateEN()+" LEDO " + value + "\r\n").getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void WriterErrorLog(String value)
    {
        File file = new File(mPath + File.separator + "Error"+GetDate.getTodayDate()+".log");
        try {
            // A new append stream is opened for every error entry and stored in mErrorText, so
            // each call needs only mPath to be set.
            mErrorText = new FileOutputStream(file,true);
            if(mErrorText == null)
            {
                return;
            }
            mErrorText.write((GetDate.getDateEN()+" LEDO " +value + "\r\n").getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void FileDelete()
    {
        File file = new File(mPath);
        String[] files = file.list();
        // Files are sorted by name: any name containing Error is treated as an error log, and
        // every other name as a LedoSDK log.
        for(int i = 0;i < files.length;i++)
        {
            if(files[i].contains("Error"))
            {
                // The 5 is the length of "Error", so the text between the prefix and .log is
                // taken. For "ErrorABC.log" that is substring(5, 8) = "ABC", which is then parsed
                // as yyyy-MM-dd.
                String str=files[i].substring(files[i].indexOf("Error")+5,files[i].indexOf(".log"));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = format.parse(str);
                    d2 = format.parse(GetDate.getDateBeforeOrAfterDays(-6));
                    // Only files dated strictly before the cutoff are deleted; a file dated
                    // exactly on the cutoff stays.
                    if(d1.getTime() < d2.getTime())
                    {
                        File errorfile = new File(mPath + File.separator + files[i]);
                        if(errorfile.exists())
                        {
                            errorfile.delete();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else
            {
                try {
                    // The 7 is the length of "LedoSDK". A name missing it or .log makes substring
                    // throw, which is not a ParseException, so it reaches CreateFile's catch and
                    // ends the pruning loop.
                    String str = files[i].substring(files[i].indexOf("LedoSDK")+7, files[i].indexOf(".log"));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date d1 = null;
                    Date d2 = null;
                    d1 = format.parse(str);
                    d2 = format.parse(GetDate.getDateBeforeOrAfterDays(-6));
                    if(d1.getTime() < d2.getTime())
                    {
                        File errorfile = new File(mPath + File.separator + files[i]);
                        if(errorfile.exists())
                        {
                            errorfile.delete();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
