/*
 * An Android service that, once created, sets up the floating-window singletons for the game
 * activity and fetches their configuration. setValue must store the activity before the service is
 * created, because onCreate passes mGameActivity to every CreateInstance call. When the response
 * lists at least one menu entry, the float view is created and its listeners are attached.
 * onDestroy removes that view from the window manager and drops the FloatWindowManager instance.
 * Binding returns a MyBinder through which a client reaches the service.
 */
package com.dorrolin.androidClient.floatwindow;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class FloatService extends Service {

    private static String TAG = "FloatService";
    private static FloatWindowManager mFloatWindowManagerInstance;
    private static FloatAnimationManager mFloatAnimationManagerInstance;
    public static boolean mIsShowReply = false;
    public static Activity mGameActivity;

    /**
     * Shared click flags; FloatAnimationManager sets both to true whenever a tab strip finishes
     * spreading.
     */
    public static boolean mSpreadIsClick = true;
    public static boolean mRetractIsClick = false;
    public static boolean mIsTempUser;

    public class MyBinder extends Binder {
        public FloatService getService() {
            return FloatService.this;
        }
    }

    public static void setValue(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            LedoSdkLog.i(TAG, "onCreate", true, true);
            // Failures here are only logged, so the service keeps running without a float window.
            requestFloatTab();
        } catch (Exception e) {
            LedoSdkLog.w(TAG, "onCreate::Exception::" + e.toString(), true, true);
        }

    }

    private MyBinder myBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {

        LedoSdkLog.i(TAG, "Service is binded", true, false);
        return myBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopSelf();
            // The layout is removed, and the singleton cleared, only when mFloatLayout is
            // non-null.
            if (mFloatWindowManagerInstance.mFloatLayout != null) {
                mFloatWindowManagerInstance.mWindowManager.removeView(mFloatWindowManagerInstance.mFloatLayout);
                FloatWindowManager.RemoveInstance();
                LedoSdkLog.i(TAG, "onDestroy", true, true);
            }
        } catch (Exception e) {
            LedoSdkLog.w(TAG, "onDestroy::Exception::" + e.toString(), true, true);
        }

    }

    /**
     * * 对服务器发送的信息进行解析,同时决定左侧标签内容
     */
    private void requestFloatTab() {

        // Order matters: FloatGetInformation must exist before getGetInformation is called below,
        // and the managers must exist before the response callback fetches them.
        FloatGetInformation.createGetInformation(mGameActivity);
        FloatWindowManager.CreateInstance(mGameActivity, FloatService.this);
        FloatAnimationManager.CreateInstance(mGameActivity, FloatService.this);
        InvokeListener.CreateInstance(mGameActivity, FloatService.this);
        DataManager.CreateInstance(mGameActivity);

        LedoSdkLog.i(TAG, "requestFloatTab=", true, false);
        FloatGetInformation.getGetInformation().getFloatWindowConfig(mGameActivity, new INetTaskListener() {

            @Override
            public void onNetInterrupt() {

            }

            @Override
            public String getResult(String strResult) {
                try {

                    // handle config info
                    FloatGetInformation.getGetInformation().handleFloatWindowConfig(strResult);
                    // mTabContent stays null if no response with ret 4400 was handled, so this
                    // line then throws and the catch logs it without creating a view.
                    int mcontent_len = FloatGetInformation.getGetInformation().mTabContent.length;
                    if (mcontent_len > 0) {

                        mFloatWindowManagerInstance = FloatWindowManager.GetInstance();
                        mFloatAnimationManagerInstance = FloatAnimationManager.GetInstance();

                        // createFloatView runs before viewListener, so the view exists when the
                        // listeners are attached.
                        mFloatWindowManagerInstance.createFloatView();
                        mFloatWindowManagerInstance.viewListener();
                        RecordEventUtil.ledoSdkRecordEvent("suspend_init", true);
                    }
                    LedoSdkLog.i(TAG, "mTabContent=" + FloatGetInformation.mTabContent, true, true);

                } catch (Exception e) {
                    LedoSdkLog.w(TAG, "AsyncHttpsPostTask::Exception::" + e.toString(), true, true);
                }
                return null;
            }
        });
    }
}
