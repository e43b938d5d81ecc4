/*
 * Supplies screen-based sizes and positions for the floating window and loads its server
 * configuration. One instance, made by createGetInformation and fetched with getGetInformation,
 * reads the display of the static mContext, which the display methods cast to Activity.
 * getFloatWindowConfig sends the request asynchronously. handleFloatWindowConfig, given the
 * response, fills the static mTabContent and bbsUrl that other classes read, such as the strip
 * width computed in FloatAnimationManager. Bitmap-based sizes decode drawables by name, and most
 * fall back to fixed pixel values when decoding fails.
 */
package com.dorrolin.androidClient.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatGetInformation {

    private static String TAG = "FloatGetInformation";
    /**
     * Menu codes accepted from the server, in server order; null until a response with ret 4400 is
     * handled successfully.
     */
    public static int[] mTabContent;

    private static FloatGetInformation mGetInformation;
    /**
     * Static, and replaced only when a new instance is created; the display methods require it to
     * be an Activity.
     */
    public static Context mContext;

    public static String mUserMailAddress;
    public static String mUserIDcard;

    public static String mUserPhoneNumber;
    public static String bbsUrl;

    public static boolean mIsHasAward;

    private FloatGetInformation(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance only once, so a later call with another context keeps the first one.
     */
    public static void createGetInformation(Context context) {
        if (mGetInformation == null) {
            mGetInformation = new FloatGetInformation(context);
        }
    }

    /**
     * Returns null before creation or after removeGetInformation, so code chaining calls on it
     * must run after createGetInformation.
     */
    public static FloatGetInformation getGetInformation() {
        if (mGetInformation == null) {
            return null;
        }
        return mGetInformation;
    }

    public static void removeGetInformation() {
        if (mGetInformation != null) {
            mGetInformation = null;
        }
    }

    public int getWidth() {
        if (mContext == null) {
            return 0;
        }
        // Reads the default display's pixel metrics through the activity's window manager; returns
        // 0 when no context is set.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        LedoSdkLog.i(TAG, "getWidth::width=" + width, false, false);
        return width;
    }

    public int getHeight() {
        if (mContext == null) {
            return 0;
        }
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        LedoSdkLog.i(TAG, "getHeight::height=" + height, false, false);
        return height;
    }

    /**
     * Launch X is a fraction of the screen width: 1080 px in portrait gives 1080 / 45 = 24, and
     * 1920 px in landscape gives 1920 / 10 = 192. Fixed values apply when there is no context or
     * when reading fails.
     */
    public int getLaunchXPosition() {
        if (mContext == null) {
            return 180;
        }
        try {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            if (isScreenOriatationPortrait(mContext)) {
                return width / 45;
            }
            return width / 10;
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "getLaunchXPosition::" + e.toString(), true, true);
            if (isScreenOriatationPortrait(mContext)) {
                return 20;
            }
            return 180;
        }
    }

    public int getLaunchYPosition() {
        if (mContext == null) {
            return 90;
        }
        try {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int height = outMetrics.heightPixels;
            // Example: a 1920 px height gives 1920 / 35 = 54, using integer division.
            return height / 35;
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "getLaunchYPosition::" + e.toString(), true, true);
            return 90;
        }
    }

    public int getFloatWindowPageWidth() {
        try {
            int width;
            if (isScreenOriatationPortrait(mContext)) {
                // Integer division happens first: 1080 / 26 = 41, and 41 * 25 = 1025, slightly
                // narrower than the exact 25/26 share.
                width = getGetInformation().getWidth() / 26 * 25;
            } else {
                width = getGetInformation().getWidth() / 4 * 3;
            }
            return width;
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "getFloatWindowPageWidth::" + e.toString(), true, true);
            if (isScreenOriatationPortrait(mContext)) {
                return 1000;
            }
            return 1600;
        }
    }

    public int getFloatWindowPageHeight() {
        try {
            int Height;
            if (isScreenOriatationPortrait(mContext)) {
                // Both orientations use three quarters of the height; for example, 1920 / 4 * 3 =
                // 1440.
                Height = getGetInformation().getHeight() / 4 * 3;
            } else {
                Height = getGetInformation().getHeight() / 4 * 3;
            }
            return Height;
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "getFloatWindowPageHeight::" + e.toString(), true, true);
            if (isScreenOriatationPortrait(mContext)) {
                return 1300;
            }
            return 800;
        }
    }

    public void getFloatWindowConfig(final Activity context, final INetTaskListener netTaskListener) {
        // The endpoint URL comes from the string resource named get_config, and AsyncHttpsPostTask
        // delivers the response to netTaskListener.
        String float_window_url = context.getString(context.getResources()
                .getIdentifier("get_config", "string", context.getPackageName()));
        JSONObject parasMap = new JSONObject();
        try {
            parasMap.put("appid", LedoCore.gameID_);
            // The checkmark value depends on LedoCore.isMainLand_.
            if (!LedoCore.isMainLand_) {
                parasMap.put("checkmark", "default_mark");
            } else {
                parasMap.put("checkmark", "cn_mark");
            }

            RecordEventUtil.ledoSdkRecordEvent("suspend_init", true);

            AsyncHttpsPostTask task = new AsyncHttpsPostTask(float_window_url, parasMap.toString(), netTaskListener);
            // Runs on the shared thread pool rather than the serial AsyncTask executor; this
            // method returns before any response arrives.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception exception) {
            exception.printStackTrace();
            LedoSdkLog.w(TAG, "getFloatWindowConfig::" + exception.toString(), true, true);
        }

    }

    public void handleFloatWindowConfig(String strResult) {
        LedoSdkLog.w(TAG, "handleFloatWindowConfig::" + strResult, true, false);
        JSONObject jRetMap = null;
        String str_ret = "";
        try {

            jRetMap = new JSONObject(strResult);
            str_ret = jRetMap.getString("ret");

        } catch (Exception e) {
        }
        // Only ret 4400 updates the menu and link; any other code leaves mTabContent and bbsUrl as
        // they were.
        if (Integer.parseInt(str_ret) == 4400) {
            try {
                List<Integer> key_content = Arrays.asList(101, 102);
                List<Integer> content_list = null;
                JSONArray json_array = jRetMap.getJSONArray("window_menu");
                int content_length = json_array.length();
                content_list = new ArrayList<Integer>();
                // Keeps only codes 101 and 102, in order, and stops at the first kept code that
                // repeats: [102, 103, 101, 102] gives [102, 101]. A non-integer element makes the
                // cast throw, which leaves mTabContent unchanged.
                for (int i = 0; i < content_length; i++) {
                    int temp = (Integer) json_array.get(i);
                    if (content_list.contains(temp)) {
                        break;
                    } else if (key_content.contains(temp)) {
                        content_list.add(temp);
                    }
                }
                mTabContent = new int[content_list.size()];
                for (int i = 0; i < content_list.size(); i++) {
                    mTabContent[i] = content_list.get(i);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                LedoSdkLog.w(TAG, "handleFloatWindowConfig::window_menu::" + e1.toString(), false, false);
            }
            try {
                // Read in its own try block, so a bad window_menu does not stop the link from
                // being stored.
                bbsUrl = jRetMap.getString("bbs_link");
            } catch (Exception e2) {
                e2.printStackTrace();
                LedoSdkLog.w(TAG, "handleFloatWindowConfig::is_bind_award::" + e2.toString(), false, false);
            }

        }
    }

    public int getMoveSpeed() {

        // Half the width divided by 180 and then multiplied by 4: a 1080 px screen gives 12, and a
        // zero width falls back to 20.
        double interval = getWidth() / 2.0 / 180.0 * 4.0;
        if (interval > 0) {
            return (int) interval;
        } else {
            return 20;
        }
    }

    public int getLogoWidth() {
        try {
            // Decodes the drawable on every call, at the density scaling BitmapFactory applies,
            // and returns 105 px if decoding fails.
            Bitmap bMap = BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getResources().getIdentifier("float_window_transparent_logo", "drawable", mContext.getPackageName()));
            int nWidth = bMap.getWidth();
            LedoSdkLog.i(TAG, "getLogoWidth", false, false);
            return nWidth;
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "getLogoWidth::" + e.toString(), true, true);
            return 105;
        }
    }

    public int getTabWidth() {
        try {
            Bitmap bMap = BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getResources().getIdentifier("ledo_float_window_tab_bbs", "drawable", mContext.getPackageName()));
            int nWidth = bMap.getWidth();
            LedoSdkLog.i(TAG, "getTabWidth", false, false);
            return nWidth;
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "getTabWidth::" + e.toString(), true, true);
            return 95;
        }
    }

    public int getBackgroundWidth() {

        // No try block here, unlike the logo and tab widths, so a failed lookup or decode passes
        // to the caller.
        Bitmap bMap = BitmapFactory.decodeResource(mContext.getResources(),
                mContext.getResources()
                        .getIdentifier("float_window_transparent_background", "drawable", mContext.getPackageName()));
        int nWidth = bMap.getWidth();
        return nWidth;
    }

    public int getBackgroundHight() {
        Bitmap bMap = BitmapFactory.decodeResource(mContext.getResources(),
                mContext.getResources().getIdentifier("ledo_float_window_123", "drawable", mContext.getPackageName()));
        int nHeight = bMap.getHeight();
        return nHeight;
    }

    public boolean isScreenOriatationPortrait(Context context) {
        try {
            // Returns false on failure, so callers fall into their landscape branch.
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "isScreenOriatationPortrait::" + e.toString(), true, true);
            return false;
        }
    }

}
