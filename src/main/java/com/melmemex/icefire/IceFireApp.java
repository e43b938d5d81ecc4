/*
 * The concrete GameApp activity for this game. At SDK initialization it checks the network: on
 * success it initializes JniProxy with a DefaultPlatform; otherwise it shows a dialog. The
 * dialog's listenerYES releases JniProxy and ends the process, while listenerNO runs the check
 * again, so the dialog keeps returning until the network is up or the user quits. onStop clears
 * isAppActived when the app is no longer in the foreground, and the next onResume then asks
 * JniProxy once to show the pause screen. The store, analytics and platform hooks are empty here,
 * and GetAppID returns null.
 */
package com.melmemex.icefire;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class IceFireApp extends GameApp {

    /**
     * Starts true, so the first onResume after launch does not show the pause screen.
     */
    private boolean isAppActived = true;

    private void CheckAndShowNetworkDialog() {
        if (GameApp.checkNetwork(this)) {
            JniProxy.initialize(this, new DefaultPlatform(this));
        } else {
            // listenerNO re-enters this method, so each retry repeats the network check and, on
            // failure, shows the dialog again.
            SystemUIUtil.showDialog("网络异常", "网络异常,请检查网络后重试", "退出", listenerYES, "重试",
                    listenerNO, true);
        }
    }
    DialogInterface.OnClickListener listenerYES = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            JniProxy.release();
            GameApp.getApp().finish();
            // Ends the process right after finishing the activity.
            System.exit(0);
        }
    };
    DialogInterface.OnClickListener listenerNO = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CheckAndShowNetworkDialog();
        }
    };

    @Override
    protected GameAppInitType initializeSDK() {
        CheckAndShowNetworkDialog();
        // Returns INIT_DIRECTLY even when the check failed and the dialog is showing; JniProxy is
        // only initialized later, once a retry succeeds.
        return GameAppInitType.INIT_DIRECTLY;
    }

    @Override
    protected Class<?> getUpdateResourceClass() {
        return R.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isAppActived) {
            JniProxy.showPauseScreen();
            // Set back to true so the pause screen is requested only once per return from the
            // background.
            isAppActived = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when another activity of this app covers this one. The process is still
        // in the foreground then, so the flag stays true and no pause screen is requested.
        if (!isAppOnFrontground())
            isAppActived = false;
    }

    /**
     * Scans the running processes for one named after this package with IMPORTANCE_FOREGROUND. A
     * null process list counts as not in the foreground.
     */
    public boolean isAppOnFrontground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void RequestStoreProductsInfo(ArrayList<String> strArrs)
    {

    }

    @Override
    protected void initializeFaceBook() {

    }

    @Override
    protected void initializeNanigans() {

    }

    @Override
    protected void initializeMAT() {

    }
    public void LogPurchase(String purchaseInfo, String price, int counts) {

    }
    public void ReportAchievementPercent(String identify, double value)
    {

    }
    public void LogCompletedTutorial()
    {

    }
    @Override
    public void TrackPurchaseEvent( String id, String name, String category,String param,String price,String value, String userId)
    {

    }
    @Override
    public void TrackUserEvent(String userId,String eventName, String eventAction, String eventLabel,String value, String normalAction, String normalValue)
    {

    }
    public void LogLevelUp(String level)
    {

    }
    public void SetUserId(String userId)
    {

    }
    @Override
    public void AuthenticateLocalPlayer(boolean bShowUI) {

    }

    @Override
    public String GetAppID()
    {
        // Always null; no app id is provided here.
        return null;
    }
}
