/*
 * Writes a line to Logcat under the tag "LedoSdk" plus the type, and can also copy it to LogRecord
 * and to UserDefinedMessage. Exceptions from any of these outputs are printed and swallowed, so
 * logging never interrupts the caller.
 */
package com.dorrolin.androidClient.helper;

import android.util.Log;

import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;

public class LedoSdkLog {
    public  static void i(String type,String text,boolean isRecordToSdCard,boolean isRecordToUser)
    {
        try
        {
            Log.i("LedoSdk" + type, text);
            if(isRecordToSdCard)
            {
                LogRecord.GetLogRecord().WriterLog("typeId:"+type+"--log" +text);
            }
            if(isRecordToUser)
            {
                UserDefinedMessage.getUserDefinedMessage().sendUserLog(type,text);
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    public static  void w(String type,String text,boolean isRecordToSdCard,boolean isRecordToUser)
    {
        try
        {
            // The prefix reaches the tag and both copies: w("Net", "x", ...) logs under the tag
            // "LedoSdkError--Net".
            type = "Error--"+type;
            Log.w("LedoSdk" + type, text);
            if(isRecordToSdCard)
            {
                LogRecord.GetLogRecord().WriterLog("typeId:"+type+"--log" +text);
            }
            if(isRecordToUser)
            {
                UserDefinedMessage.getUserDefinedMessage().sendUserLog(type,text);
            }
        }
        catch (Exception e){e.printStackTrace();}
    }
}
