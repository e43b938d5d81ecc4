package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.widget.Toast;

import com.dorrolin.androidClient.helper.LedoSdkLog;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the user what a server return code means. The messages come from xml/ledo_result_codes;
 * a code without a message is shown only when it is not a success (a number above 0).
 */
public class XmlManager {
    private static String TAG = "XmlManager";
    /**
     * There is one instance. CreateInstance keeps the first activity until RemoveInstance clears
     * it.
     */
    private static XmlManager instance_ = null;
    /** The user type of the account the last answer was for. */
    public static String mUsertype;

    private Activity mActivity;
    private Map<String, String> mMessages = new HashMap<String, String>();

    public static void CreateInstance(Activity activity) {
        if (instance_ == null) {
            instance_ = new XmlManager(activity);
        }
    }

    public static void RemoveInstance() {
        instance_ = null;
    }

    public static XmlManager GetXmlManager() {
        return instance_;
    }

    public XmlManager(Activity activity) {
        mActivity = activity;
        try {
            // The file is looked up by name, so the app must define xml/ledo_result_codes.
            XmlResourceParser parser = activity.getResources().getXml(activity.getResources().getIdentifier("ledo_result_codes", "xml", activity.getPackageName()));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Each <code value="..."> element maps that value to its text. With a duplicate
                // value, the later entry wins.
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("code")) {
                    String code = parser.getAttributeValue(null, "value");
                    mMessages.put(code, parser.nextText());
                }
            }
            parser.close();
        } catch (Exception e) {
            LedoSdkLog.w(TAG, "XmlManager::" + e.toString(), true, false);
        }
    }

    public void handleResult(String strResultCode) {
        // The lookup uses the raw string, so "01" and "1" are different keys.
        String message = mMessages.get(strResultCode);
        if (message == null) {
            try {
                // A positive code without a message shows nothing. Zero, negative, non-numeric or
                // null codes show result_code_unknown with the code: "-3" shows -3, and null shows
                // "null".
                if (Integer.parseInt(strResultCode) > 0) {
                    return;
                }
            } catch (NumberFormatException e) {
                // no code at all: the answer could not be read
            }
            message = mActivity.getString(mActivity.getResources().getIdentifier("result_code_unknown", "string", mActivity.getPackageName()), strResultCode);
        }
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }
}
