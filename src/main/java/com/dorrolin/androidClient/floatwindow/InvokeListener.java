/*
 * Keeps one shared instance, and each CreateInstance call replaces its activity; GetInstance
 * returns null until the first call. Each listener records a repeatable click event, retracts the
 * tab window and then asks LedoCore to open its page. mActivity is read at click time, so a click
 * uses the most recently set activity.
 */
package com.dorrolin.androidClient.floatwindow;

import android.app.Activity;
import android.view.View;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

/**
 * Click handlers of the float window's tabs: each closes the tabs and opens its SDK page
 * (forum or share) through LedoCore, which reports back to the game.
 */
public class InvokeListener {
    private static InvokeListener mInstance;
    private Activity mActivity;

    public static void CreateInstance(Activity activity, FloatService floatService) {
        if (mInstance == null) {
            mInstance = new InvokeListener();
        }
        // The activity is replaced even when the instance already exists, so listeners made
        // earlier also switch to it.
        mInstance.mActivity = activity;
    }

    public static InvokeListener GetInstance() {
        return mInstance;
    }

    public View.OnClickListener invokeBbsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordEventUtil.ledoSdkRecordEvent("suspend_bbs_click", true);
                // The tab window is retracted before the page opens.
                FloatWindowManager.GetInstance().retractFloatTabWindow();
                LedoCore.GetInstance().floatWindowPage(mActivity, LedoCore.commandValueBbs);
            }
        };
    }

    public View.OnClickListener invokeShareListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordEventUtil.ledoSdkRecordEvent("suspend_share_click", true);
                FloatWindowManager.GetInstance().retractFloatTabWindow();
                LedoCore.GetInstance().floatWindowPage(mActivity, LedoCore.commandValueShare);
            }
        };
    }
}
