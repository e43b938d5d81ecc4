/*
 * Shows a draggable floating logo over the host activity and, once tapped, a full-screen launch
 * window holding tab icons. createFloatView adds the logo window; viewListener makes a drag move
 * it, a release slide it to the nearer edge via StickSlideTask, and a tap open the launch window
 * via createLaunchFloatView. spreadTab fills that window with tabs, highlightSelectImageView marks
 * the chosen one, and retractFloatTabWindow collapses the strip and may finish MainActivity.
 * Static fields and FloatService's mSpreadIsClick and mRetractIsClick flags carry shared state, so
 * createFloatView must come before viewListener and createLaunchFloatView before spreadTab.
 */
package com.dorrolin.androidClient.floatwindow;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.FloatWindowBbsPage;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.TickFloatWindowLogoChange;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class FloatWindowManager
{
    /**
     * Single shared instance. It is null until CreateInstance runs and null again after
     * RemoveInstance, so callers of GetInstance must allow for null.
     */
    private static FloatWindowManager mInstance;
    /**
     * mFloatService and mActivity are static yet written through the constructor, so building any
     * new FloatWindowManager replaces the service and activity that every instance uses.
     */
    private static FloatService mFloatService;
    private static String TAG = FloatWindowManager.class.getSimpleName();
    private static Activity mActivity;
    public static int mFloatXPosition;
    public static int mFloatYPosition;

    public WindowManager mWindowManager;
    public RelativeLayout mLaunchFloatLayout;
    public RelativeLayout mOptionTab;
    public RelativeLayout mTablayout;
    public ImageView mFloatView;
    public ImageView mLaunchFloatView;
    public MlaunchFloatMoveView mLaunchMoveLayout;

    private static float mFloatViewStratX;// 记录手指按下时float在X轴坐标
    private static float mFloatViewStratY;// 记录手指按下时float在y轴坐标
    private FloatGetInformation getInformation;// 获得相关信息
    private static TickFloatWindowLogoChange mLogoDarkenChange;
    public WindowManager.LayoutParams wmParams;
    public WindowManager.LayoutParams mLaunchParams;
    public WindowManager mLaunchWindowManager;
    /**
     * Screen width in pixels, copied from FloatGetInformation when a window is built. It stays 0
     * until then, which skews the half-screen split in the release handler and the edge test in
     * the click handler.
     */
    private static int screenWidth;

    // 记录float是打开还是关闭状态
    static boolean floatIsOpen = false;
    public RelativeLayout mFloatLayout;
    /**
     * Tab icon views built by spreadTab, indexed in step with FloatGetInformation.mTabContent.
     * highlightSelectImageView relies on the order and length matching.
     */
    private static ImageView[] mImageViewArray;
    /**
     * Values expected in mTabContent. Any other value produces a tab view with no drawable and no
     * click listener, both in spreadTab and in setBlankClick.
     */
    public static final int BBS_TAB_ID = 101;
    public static final int SHARE_TAB_ID = 102;
    // 是否向左移
    public  boolean moveLeft = true;

    private ImageView mAccountFloatRedDot;
    private ImageView mBbsFloatRedDot;

    /**
     * Screen coordinates of the logo layout, captured in the click handler just before
     * launchOpenfloatwindow starts the open animation.
     */
    public static float mFloatAnimationStratX;
    public static float mFloatAnimationStraty;

    /**
     * Last FloatWindowBbsPage fragment found in MainActivity. If the lookup in
     * retractFloatTabWindow throws, the value from an earlier call is kept.
     */
    private FloatWindowBbsPage bbsPage;

    public ImageView mRedDot;
    public ImageView mLeftRedDot;
    /**
     * Returns the shared instance without creating one.
     */
    public static FloatWindowManager GetInstance()
    {
        return mInstance;
    }

    /**
     * Stores both arguments into static fields. Calling it directly skips the single-instance
     * check in CreateInstance but still overwrites the shared state.
     */
    public FloatWindowManager(Activity mActivity, FloatService mFloatService)
    {
        this.mActivity = mActivity;
        this.mFloatService = mFloatService;
    }

    /**
     * Only the first call creates the instance. Later calls are ignored until RemoveInstance, even
     * if they pass a different activity or service.
     */
    public static void CreateInstance(Activity activity, FloatService floatService)
    {
        if (mInstance == null)
        {
            mInstance = new FloatWindowManager(activity, floatService);
        }
    }

    /**
     * Drops the reference only; windows already added through WindowManager stay attached.
     */
    public static void RemoveInstance()
    {
        mInstance = null;
    }

    /**
     * 创建一个可以拖拽的悬浮按钮
     */
    public void createFloatView()
    {
        try
        {
            // Created before the token check, so wmParams is non-null even when the method returns
            // early.
            wmParams = new WindowManager.LayoutParams();
            mWindowManager = (WindowManager) mFloatService.getApplication().getSystemService(
                    mFloatService.getApplication().WINDOW_SERVICE);
            LedoSdkLog.i(TAG, "createFloatView", true, false);
            // Without a decor window token the logo cannot be attached to the activity window.
            // Nothing is added, and mFloatLayout and mFloatView keep their earlier values, which
            // are null on a first call.
            if (this.mActivity.getWindow().getDecorView().getWindowToken() == null)
            {
                return;
            }
            // Using the activity's token with the attached-dialog type makes the floating window a
            // child of that activity's window, not a system-wide overlay.
            wmParams.token = this.mActivity.getWindow().getDecorView().getWindowToken();
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            wmParams.format = 1; // 设置图片格式，效果为背景透明
            // Not focusable, so key input and focus stay with the activity underneath while the
            // logo still receives touches.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置Window flag
            wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
            wmParams.windowAnimations = android.R.style.Animation_Translucent;
            wmParams.x = 0; // 以屏幕左上角为原点，设置x、y初始值
            wmParams.y = 0;
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            LayoutInflater inflater = LayoutInflater.from(mFloatService.getApplication());
            // screenWidth is refreshed only when FloatGetInformation has been set up; otherwise
            // the previous value remains.
            if (FloatGetInformation.getGetInformation() != null)
            {
                getInformation = FloatGetInformation.getGetInformation();
                screenWidth = getInformation.getWidth();
            }
            // The layout is looked up by name at runtime. If the name is missing, getIdentifier
            // returns 0, inflate throws, and the method ends in the catch below.
            mFloatLayout = (RelativeLayout) inflater.inflate(
                    mActivity.getResources().getIdentifier("ledo_float_layout", "layout",
                            mActivity.getPackageName()), null);
            mWindowManager.addView(mFloatLayout, wmParams);

            Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
            Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
            Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
            Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());
            mFloatView = (ImageView) mFloatLayout.findViewById(mActivity.getResources()
                    .getIdentifier("float_id", "id", mActivity.getPackageName()));
            mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo",
                    "drawable", mActivity.getPackageName()));
            // Starts the darken timer only if floatIsOpen is false. This class sets that flag to
            // true on open and never clears it.
            floatWindowDarken();
            // Measuring with UNSPECIFIED specs gives measured sizes before any layout pass. The
            // touch handler needs these to center the logo under the finger and to find the logo's
            // midpoint on release.
            mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            FloatAnimationManager.GetInstance().shakeAnimation();
            LedoSdkLog.i(TAG,
                    "createFloatView" + "::floatViewWidth=" + mFloatView.getMeasuredWidth() / 2,
                    true, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "createFloatView" + "::" + e.toString(), true, true);
        }
    }

    /**
     * 设置拖动和点击监听器
     */
    public void viewListener()
    {
        // Both listeners read and write wmParams, mFloatLayout and the FloatService flags, so
        // createFloatView must have fully succeeded first or mFloatView is null here.
        mFloatView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                int what = event.getAction();
                switch (what)
                {
                case MotionEvent.ACTION_DOWN:
                    try
                    {
                        // A press while mSpreadIsClick is true and a darken timer exists restores
                        // the normal logo drawable and cancels the timer.
                        // StickSlideTask.onPostExecute starts a new one after the release slide.
                        if (mLogoDarkenChange != null && FloatService.mSpreadIsClick)
                        {
                            mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier(
                                    "ledo_float_window_logo", "drawable", mActivity.getPackageName()));
                            mLogoDarkenChange.cancel();
                            mLogoDarkenChange = null;
                        }
                        // 记录手指按下的位置
                        mFloatViewStratX = wmParams.x;
                        // Stores the window position at press time, not the raw touch point. The
                        // click handler compares the later wmParams.y with mFloatViewStratY to
                        // tell a tap from a vertical drag.
                        mFloatViewStratY = wmParams.y;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "case MotionEvent.ACTION_DOWN:::" + e.toString(), true,
                                true);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Docks to the side that holds the logo's horizontal center. With screenWidth
                    // 1080 and a measured width of 100, x = 480 gives 530 ≤ 540 and slides left,
                    // while x = 500 gives 550 and slides right.
                    if (wmParams.x + mFloatLayout.getMeasuredWidth() / 2 <= (screenWidth) / 2)
                    {
                        moveLeft = true;
                    }
                    else
                    {
                        moveLeft = false;
                    }
                    // Runs on every release, a plain tap included, before the click listener gets
                    // the event.
                    startMoveToSide();
                    LedoSdkLog.i(TAG, "getInformation.getWidth/2=" + (screenWidth) / 2,
                            true, false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    try
                    {
                        // 减25为状态栏的高度
                        wmParams.x = (int) event.getRawX()
                                - mFloatView.getMeasuredWidth() / 2;
                        // Centers the logo under the finger: rawX 500 with a measured width of 100
                        // gives x = 450. The y value also loses a fixed 25 pixels whatever the
                        // real status bar height is. Failures in this branch are swallowed
                        // silently.
                        wmParams.y = (int) event.getRawY()
                                - mFloatView.getMeasuredHeight() / 2 - 25;
                        // 更新float的位置
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    }
                    catch (Exception e)
                    {
                    }

                    break;

                // Other actions only print an empty line and change no window state.
                default:
                    switch (what)
                    {
                    case MotionEvent.ACTION_SCROLL:
                        System.out.println();
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                        System.out.println();
                        break;

                    default:
                        System.out.println();
                        break;
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so View's own handling still
                // performs the click below when the finger lifts.
                return false;
            }
        });
        // Opening happens here rather than in the touch handler. It runs after a release that
        // Android treats as a click, while the slide task may still be moving the window.
        mFloatView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	
            	// Taps are ignored until LedoCore reports a login.
            	if(LedoCore.isLogin_==false){
            		return;
            	}
                // 判定是否点击logo打开窗口
                if (FloatService.mSpreadIsClick)
                {
                    float floatCurrentY = wmParams.y;
                    int floatViewWidth = (int) wmParams.y;
                    // A tap counts only if the window moved less than 50 pixels vertically since
                    // the press and is docked at an edge, meaning x ≤ 5 or x ≥ screenWidth minus
                    // the layout width. For a press at y = 300, a current y of 340 passes and 360
                    // does not.
                    if (mFloatViewStratY - 50 < floatCurrentY
                            && floatCurrentY < mFloatViewStratY + 50
                            && (wmParams.x <= 5 || wmParams.x >= screenWidth
                                    - mFloatLayout.getWidth()))
                    {
                        // 记录关闭状态
                        FloatService.mSpreadIsClick = false;
                        // launch打开
                        mFloatView.setVisibility(View.INVISIBLE);
                        // The layout's on-screen position is read before the launch window is
                        // created and stored as the start point for the open animation.
                        int[] location = new int[2];
                        mFloatLayout.getLocationOnScreen(location);
                        mFloatAnimationStratX = location[0];
                        mFloatAnimationStraty = location[1];
                        launchOpenfloatwindow();
                        mFloatView.clearAnimation();
                        // DataManager is created here and removed again in retractFloatTabWindow,
                        // so the last user type can be read while the panel is open.
                        DataManager.CreateInstance(mActivity);
                        String type = DataManager.GetDataManager().GetLastUserType();
                        String tempUserName = mActivity.getResources().getString(
                                mActivity.getResources().getIdentifier("usertype_temp", "string",
                                        mActivity.getPackageName()));
                        // The last user type is compared with the localized usertype_temp string
                        // to set whether FloatService treats the current user as temporary.
                        if (type.equals(tempUserName))
                        {
                            FloatService.mIsTempUser = true;
                        }
                        else
                        {
                            FloatService.mIsTempUser = false;
                        }
                        // 统计逻辑
                        {// 统计记录
                            // Records the open event and starts timing under the
                            // suspend_display_time key. retractFloatTabWindow later calls
                            // statisticTime with null.
                            RecordEventUtil.ledoSdkRecordEvent("suspend_open", true);
                            // 统计时长
                            StatisticPageTime.getStatisticPageTime().statisticTime(
                                    "suspend_display_time");
                        }

                    }
                }
            }
        });
    }

    /**
     * Order matters: the flag is set first, then the launch window is built, then the rotate
     * animation starts, and any darken timer is cancelled last.
     */
    private void launchOpenfloatwindow()
    {
        try
        {
            // floatWindowDarken checks this flag, and this class never sets it back to false, so
            // no further darken timer starts from here once the panel has opened.
            floatIsOpen = true;
            createLaunchFloatView();
            mFloatView.setVisibility(View.INVISIBLE);
            // animation
            FloatAnimationManager.GetInstance().rotateToOpenPositionAnimation();
            // Cancels any pending dimming, since the logo stays hidden while the panel is open.
            if (mLogoDarkenChange != null)
            {
                mLogoDarkenChange.cancel();
                mLogoDarkenChange = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "launchOpenfloatwindow" + "::" + e.toString(), true, true);
        }
    }

    /**
     * 第一步
     * 打开选项菜单
     */
    public void spreadTab()
    {
        try
        {
            // 最外层layout
            mOptionTab = new RelativeLayout(mFloatService);
            mOptionTab.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            // 整个tab的layout
            mTablayout = new RelativeLayout(mFloatService);
            // Id 1 is the anchor that the logo image's RIGHT_OF rule below refers to.
            mTablayout.setId(1);
            mTablayout.setBackgroundResource(mActivity.getResources().getIdentifier(
                    "ledo_float_tab_launch", "drawable", mActivity.getPackageName()));

            // logo部分的放在最上层的图片
            ImageView logoImageView = new ImageView(mFloatService);
            RelativeLayout.LayoutParams launchTopTabImagelayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The logo image sits to the right of mTablayout, found by its id 1. The two are
            // siblings inside mOptionTab.
            launchTopTabImagelayout.addRule(RelativeLayout.RIGHT_OF, 1);
            logoImageView.setId(6);
            // Mainland and overseas builds use different drawables for the same slot, chosen by
            // LedoCore.isMainLand_.
            if (LedoCore.isMainLand_)
            {
                logoImageView.setBackgroundResource(mActivity.getResources().getIdentifier(
                        "ledo_float_tab_launch_top", "drawable", mActivity.getPackageName()));
            }
            else
            {
                logoImageView.setBackgroundResource(mActivity.getResources().getIdentifier(
                        "ledo_float_tab_launch_top_oversea", "drawable",
                        mActivity.getPackageName()));
            }

            RelativeLayout.LayoutParams launchTabLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mOptionTab.addView(mTablayout);
            mOptionTab.addView(logoImageView, launchTopTabImagelayout);
            // When mTabContent is null, no tab views are made and mImageViewArray keeps its
            // previous contents.
            if (FloatGetInformation.mTabContent != null)
            {
                FloatGetInformation.getGetInformation();
                mImageViewArray = new ImageView[FloatGetInformation.mTabContent.length];
                for (int i = 0; i < FloatGetInformation.mTabContent.length; i++)
                {
                    ImageView switchImageView = new ImageView(mFloatService);
                    mImageViewArray[i] = switchImageView;
                    // Ids start at 30, so each icon after the first can be placed RIGHT_OF the one
                    // before it (id 29 + i).
                    switchImageView.setId(30 + i);
                    if (LedoCore.isMainLand_)
                    {
                        if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID)
                        {
                            switchImageView.setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_bbs_common", "drawable",
                                            mActivity.getPackageName()));
                            switchImageView.setOnClickListener(InvokeListener.GetInstance()
                                    .invokeBbsListener());
                        }
                        else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID)
                        {
                            switchImageView.setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_share_common", "drawable",
                                            mActivity.getPackageName()));
                            switchImageView.setOnClickListener(InvokeListener.GetInstance()
                                    .invokeShareListener());
                        }

                    }
                    else
                    {
                        if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID)
                        {
                            switchImageView.setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_forum_common", "drawable",
                                            mActivity.getPackageName()));
                            switchImageView.setOnClickListener(InvokeListener.GetInstance()
                                    .invokeBbsListener());
                        }
                        else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID)
                        {
                            switchImageView.setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_share_commonoversea",
                                            "drawable", mActivity.getPackageName()));
                            switchImageView.setOnClickListener(InvokeListener.GetInstance()
                                    .invokeShareListener());
                        }

                    }
                    // The first icon gets a left margin of half the logo width. The rest chain to
                    // the right: for i = 2, the view with id 32 goes right of id 31.
                    if (i == 0)
                    {
                        RelativeLayout.LayoutParams launchTopTabImagelayout1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        launchTopTabImagelayout1.setMargins(FloatGetInformation
                                .getGetInformation().getLogoWidth() / 2, 0, 0, 0);
                        launchTopTabImagelayout1.addRule(RelativeLayout.CENTER_VERTICAL);
                        mTablayout.addView(switchImageView, launchTopTabImagelayout1);
                    }
                    else
                    {
                        RelativeLayout.LayoutParams launchTopTabImagelayout1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        launchTopTabImagelayout1.addRule(RelativeLayout.CENTER_VERTICAL);
                        launchTopTabImagelayout1.addRule(RelativeLayout.RIGHT_OF, 29 + i);
                        mTablayout.addView(switchImageView, launchTopTabImagelayout1);
                    }
                }
            }
            // Inserted at index 0, so the tab strip is drawn beneath the launch logo already in
            // mLaunchFloatLayout. This needs createLaunchFloatView to have run; otherwise the null
            // layout throws and the catch logs it.
            mLaunchFloatLayout.addView(mOptionTab, 0, launchTabLayout);
            // Offset right by half the logo width from the launch position: a launch x of 40 and a
            // logo width of 120 give x = 100.
            mOptionTab.setX(FloatGetInformation.getGetInformation().getLaunchXPosition()
                    + FloatGetInformation.getGetInformation().getLogoWidth()
                    / 2);
            mOptionTab.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());
            // animation
            FloatAnimationManager.GetInstance().spreadTabAnimation(mTablayout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "spreadTab" + "::" + e.toString(), true, true);
        }
    }

    /**
     * Gives the tab whose content value equals id its selected drawable and resets every other tab
     * to its common drawable. An id that matches no tab resets them all. Needs mImageViewArray
     * from spreadTab with the same length as mTabContent; otherwise the exception is caught and
     * logged.
     */
    public void highlightSelectImageView(int id)
    {
        try
        {

            for (int i = 0; i < FloatGetInformation.mTabContent.length; i++)
            {
                if (LedoCore.isMainLand_)
                {
                    if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID)
                    {
                        if (FloatGetInformation.mTabContent[i] == id)
                        {
                            mImageViewArray[i].setBackgroundResource(mActivity
                                    .getResources().getIdentifier("ledo_float_window_tab_bbs",
                                            "drawable", mActivity.getPackageName()));
                        }
                        else
                        {
                            mImageViewArray[i].setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_bbs_common", "drawable",
                                            mActivity.getPackageName()));

                        }
                    }
                    else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID)
                    {

                        if (FloatGetInformation.mTabContent[i] == id)
                        {
                            mImageViewArray[i].setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_share", "drawable",
                                            mActivity.getPackageName()));
                        }
                        else
                        {
                            mImageViewArray[i].setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_share_common", "drawable",
                                            mActivity.getPackageName()));

                        }

                    }

                }
                else
                {
                    if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID)
                    {
                        if (FloatGetInformation.mTabContent[i] == id)
                        {
                            mImageViewArray[i].setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_forum", "drawable",
                                            mActivity.getPackageName()));
                        }
                        else
                        {
                            mImageViewArray[i].setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_forum_common", "drawable",
                                            mActivity.getPackageName()));

                        }
                    }
                    else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID)
                    {

                        if (FloatGetInformation.mTabContent[i] == id)
                        {
                            mImageViewArray[i].setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_share_oversea", "drawable",
                                            mActivity.getPackageName()));
                        }
                        else
                        {
                            mImageViewArray[i].setBackgroundResource(mActivity
                                    .getResources().getIdentifier(
                                            "ledo_float_window_tab_share_commonoversea",
                                            "drawable", mActivity.getPackageName()));

                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "highlightSelectImageView" + "::" + e.toString(), true, true);
        }
    }

    /**
     * 收回
     */
    private void retractTbaLayout()
    {
        try
        {
            // Only starts the retract animation on mTablayout. Flag handling and cleanup are done
            // by retractFloatTabWindow.
            FloatAnimationManager.GetInstance().retractTabAnimation(mTablayout);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "retractTbaLayout" + "::" + e.toString(), true, true);
        }
    }

    /**
     * 收回展开Tab后重新构建按钮View
     */
    protected void reconsitutionLaunchView()
    {
        try
        {
            // Replaces the launch logo with a fresh ImageView at index 0 of mLaunchFloatLayout.
            // Unlike createLaunchFloatView, this sets no click listener and places the view
            // directly in mLaunchFloatLayout rather than inside mLaunchMoveLayout.
            mLaunchFloatLayout.removeView(mLaunchFloatView);
            mLaunchFloatView = new ImageView(mFloatService);
            mLaunchFloatView.setId(2);
            mLaunchFloatView.setBackgroundResource(mActivity.getResources().getIdentifier(
                    "ledo_float_window_logo", "drawable", mActivity.getPackageName()));

            RelativeLayout.LayoutParams launchFloatLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLaunchFloatLayout.addView(mLaunchFloatView, 0, launchFloatLayout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "reconsitutionLaunchView" + "::" + e.toString(), true, true);
        }
    }

    /**
     * Called from launchOpenfloatwindow on each open. Each call refreshes screenWidth and replaces
     * mLaunchParams, mLaunchFloatLayout, mLaunchMoveLayout and mLaunchFloatView with new objects.
     */
    private void createLaunchFloatView()
    {
        try
        {
            // Builds a second window, separate from the logo window, that covers the screen and
            // hosts the launch logo and later the tab strip.
            mLaunchParams = new WindowManager.LayoutParams();
            mLaunchWindowManager = (WindowManager) mFloatService.getApplication().getSystemService(
                    mFloatService.getApplication().WINDOW_SERVICE);
            Log.i(TAG, "mWindowManager--->" + mLaunchWindowManager);
            // Uses the same activity token as the logo window, so both windows belong to the same
            // activity.
            mLaunchParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            mLaunchParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mLaunchParams.format = 1; // 设置图片格式，效果为背景透明
            // FLAG_FULLSCREEN hides the status bar while this window shows; FLAG_NOT_FOCUSABLE
            // leaves input focus with the activity.
            mLaunchParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置Window flag
            mLaunchParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
            mLaunchParams.windowAnimations = android.R.style.Animation_Translucent;
            mLaunchParams.x = 0; // 以屏幕左上角为原点，设置x、y初始值
            mLaunchParams.y = 0;
            // MATCH_PARENT in both directions makes the window span the screen, and its root
            // layout's click listener retracts the panel.
            mLaunchParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mLaunchParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

            LayoutInflater.from(mFloatService.getApplication());
            if (FloatGetInformation.getGetInformation() != null)
            {
                getInformation = FloatGetInformation.getGetInformation();
                screenWidth = getInformation.getWidth();
            }

            // Replaces the Animation_Translucent set a few lines above with a style looked up by
            // name. getIdentifier returns 0 if that name is absent.
            mLaunchParams.windowAnimations = mActivity.getResources().getIdentifier(
                    "float_window_launch_style", "style", mActivity.getPackageName());
            mLaunchFloatLayout = new RelativeLayout(mFloatService);
            mLaunchFloatLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            // 让launch也可以响应点击
            mLaunchFloatLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    retractFloatTabWindow();
                }
            });
            mLaunchFloatView = new ImageView(mFloatService);
            mLaunchFloatView.setId(2);
            mLaunchFloatView.setBackgroundResource(mActivity.getResources().getIdentifier(
                    "ledo_float_window_logo", "drawable", mActivity.getPackageName()));

            RelativeLayout.LayoutParams launchFloatLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            mLaunchMoveLayout = new MlaunchFloatMoveView(mFloatService);
            RelativeLayout.LayoutParams mLaunchMoveLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mLaunchMoveLayout.setLayoutParams(mLaunchMoveLayoutParams);

            // The hierarchy is mLaunchFloatLayout, then mLaunchMoveLayout filling it, then
            // mLaunchFloatView (id 2) inside that.
            mLaunchMoveLayout.addView(mLaunchFloatView, launchFloatLayout);
            mLaunchFloatLayout.addView(mLaunchMoveLayout);
            mLaunchWindowManager.addView(mLaunchFloatLayout, mLaunchParams);

            // Measures the launch layout, but the two log lines that follow report the logo
            // window's mFloatView sizes.
            mLaunchFloatLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
            Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);
            mLaunchFloatView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    retractFloatTabWindow();
                }
            });
            LedoSdkLog.i(TAG, "createLaunchFloatView", true, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "createLaunchFloatView" + "::" + e.toString(), true, true);
        }

    }

    /**
     * 第三步
     * 点击Tab选择Tab后，收回
     */
    public void retractFloatTabWindow()
    {
        try
        {
            // Proceeds only while both FloatService flags are true. Clearing mRetractIsClick at
            // once makes further taps no-ops until the flag is set again. This class only clears
            // mSpreadIsClick, in the click handler.
            if (FloatService.mRetractIsClick && FloatService.mSpreadIsClick)
            {
                // 记录收回状态
                FloatService.mRetractIsClick = false;
                // 收回
                retractTbaLayout();// 收回view
                // 若MainActivity仍在显示且没有打开论坛页，则关闭它
                try
                {
                    // Looks up the forum fragment by its class's simple name. Any failure, such as
                    // MainActivity not existing, is ignored and bbsPage keeps its previous value.
                    bbsPage = (FloatWindowBbsPage) MainActivity.GetMainActivity()
                            .getFragmentManager()
                            .findFragmentByTag(FloatWindowBbsPage.class.getSimpleName());
                    LedoSdkLog.i(TAG, "retractFloatTabWindow::" + "mRetractIsClick:mSpreadIsClick"
                            + FloatService.mRetractIsClick + FloatService.mSpreadIsClick,true,false);
                }
                catch (Exception e)
                {
                }
                try
                {
                    // When MainActivity exists and no forum page was found, its container_main
                    // views are removed and the activity is finished.
                    if(MainActivity.GetMainActivity() != null && bbsPage==null){
                        ((RelativeLayout)MainActivity.GetMainActivity().findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()))).removeAllViews();
                        MainActivity.GetMainActivity().finish();
                        LedoSdkLog.i(TAG, "retractFloatTabWindow::main.finish",true,false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "retractFloatTabWindow::GuidePage" + e.toString(), true,true);
                }
                {
                    // Recorded for every retract that passes the flag check, whether or not
                    // MainActivity was finished.
                    RecordEventUtil.ledoSdkRecordEvent(
                            "suspend_exitBtn_click", true);
                }
                // Pairs with DataManager.CreateInstance in the click handler that opens the panel.
                DataManager.RemoveInstance();
                // 统计逻辑
                {
                    // Passes null here, where the open handler passed suspend_display_time.
                    StatisticPageTime.getStatisticPageTime().statisticTime(null);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "retractFloatTabWindow" + "::" + e.toString(), true, true);
        }
    }

    /**
     * 变灰
     */
    public void floatWindowDarken()
    {
        // Does nothing while floatIsOpen is true.
        if (!floatIsOpen)
        {
            try
            {
                // Passes 3000 and 1000 along with the logo view, the activity and the current
                // docking side. The view comes from GetInstance() rather than this, so a null
                // singleton throws here and the catch logs it.
                mLogoDarkenChange = new TickFloatWindowLogoChange(3000, 1000, GetInstance().mFloatView,
                        mActivity,moveLeft);
                mLogoDarkenChange.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "floatWindowDarken" + "::" + e.toString(), true, true);
            }
        }
    }

    public void startMoveToSide()
    {
        // Each call starts a new AsyncTask; the window movement runs off the UI thread.
        StickSlideTask stickSlideTask = new StickSlideTask();
        stickSlideTask.execute();

    }

    /**
     * Slides the logo window horizontally to the chosen edge in small steps. The background thread
     * changes wmParams.x and sleeps 4 ms per step, and onProgressUpdate applies each step on the
     * UI thread.
     */
    class StickSlideTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            if (moveLeft)
            {
                while (true)
                {
                    // Stops at the first x ≤ 0, which can overshoot below zero: with x = 10 and a
                    // speed of 6, the steps are 4 and then -2.
                    if (wmParams.x > 0)
                    {
                        // The step size comes from FloatGetInformation, so a 540-pixel slide at 20
                        // pixels per step takes 27 steps, about 108 ms of sleep plus update time.
                        wmParams.x -= FloatGetInformation.getGetInformation().getMoveSpeed();
                        publishProgress();

                        try
                        {
                            Thread.sleep(4);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_if" + "::" + e.toString(), true, true);
                        }

                    }
                    else
                    {
                        break;
                    }
                }
            }
            else
            {
                while (true)
                {
                    // Stops once x reaches screenWidth: with screenWidth 1080, a speed of 20 and x
                    // = 1070, the next step gives 1090 and the loop ends. Any resting x at or past
                    // screenWidth minus the layout width satisfies the click handler's right-edge
                    // test.
                    if (wmParams.x < screenWidth)
                    {
                        wmParams.x += FloatGetInformation.getGetInformation().getMoveSpeed();
                        publishProgress();
                        try
                        {
                            Thread.sleep(4);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_else" + "::" + e.toString(), true, true);
                        }

                    }
                    else
                    {
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... voids)
        {
            super.onProgressUpdate(voids);
            // Runs on the UI thread, where WindowManager updates take place, and applies whatever
            // wmParams.x the background loop has reached so far.
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);

        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Restarts the darken timer after docking, matching the cancellation on ACTION_DOWN.
            floatWindowDarken();
        }
    }
    
    /**
     * Adds transparent click targets over the launch position to the caller's layout: a logo
     * button that retracts, one button per tab wired to that tab's listener, and a final button
     * that retracts. Ids start at 20, so finding id 20 means the layout is already filled and a
     * repeat call returns at once.
     */
    public void setBlankClick(Activity activity,RelativeLayout fatherRelativeLayout){
    	try
		{
			if (fatherRelativeLayout.findViewById(20)!=null)
			{
				return;
			}else{
			  
				int count=0;
				
				// Runs mTabContent.length + 1 times, and the extra last pass makes the retract
				// button. count always equals i + 1 inside the loop.
				for (int i = 0; i < FloatGetInformation.mTabContent.length+1; i++)
				{
					count++;
					Button button = new Button(activity);
					button.setId(20+i);
					//设置点击invokeListener事件
					if (i < FloatGetInformation.mTabContent.length)
					{
						if(FloatGetInformation.mTabContent[i]==BBS_TAB_ID){
							button.setOnClickListener(InvokeListener.GetInstance().invokeBbsListener());
						}else if (FloatGetInformation.mTabContent[i]==SHARE_TAB_ID)
						{

							button.setOnClickListener(InvokeListener.GetInstance().invokeShareListener());
						}

					}
					else
					{
						button.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								GetInstance().retractFloatTabWindow();
							}
						});
					}
					
					// The first pass also adds the logo button at the launch position. The tab
					// button then takes index 0 ahead of it, leaving the logo at index 1, and
					// later buttons are appended after both.
					if(i==0){
						Button logoButton = new Button(activity);
						logoButton.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT));
						logoButton.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_logo", "drawable", activity.getPackageName()));
						RelativeLayout.LayoutParams logoLayout = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						fatherRelativeLayout.addView(logoButton, 0,logoLayout);
						logoButton.setX(FloatGetInformation.getGetInformation()
								.getLaunchXPosition());
						logoButton.setY(FloatGetInformation.getGetInformation()
								.getLaunchYPosition());
						logoButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								GetInstance().retractFloatTabWindow();
							}
						});
						
						button.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_background", "drawable", activity.getPackageName()));
						button.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT));
						RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						fatherRelativeLayout.addView(button, 0,buttonLayout);
						button.setX(FloatGetInformation.getGetInformation()
								.getLaunchXPosition()+FloatGetInformation.getGetInformation().getLogoWidth());
						button.setY(FloatGetInformation.getGetInformation()
								.getLaunchYPosition());
					}else{
						button.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_background", "drawable", activity.getPackageName()));
						button.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT));
						RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						fatherRelativeLayout.addView(button,buttonLayout);
						// Buttons line up to the right of the logo in steps of the background
						// width. With launch x 0, logo width 100 and background width 80, i = 0
						// sits at 100, i = 1 at 180 and i = 2 at 260.
						button.setX(FloatGetInformation.getGetInformation()
								.getLaunchXPosition()
								+ FloatGetInformation.getGetInformation().getLogoWidth()
								+ FloatGetInformation.getGetInformation().getBackgroundWidth()
								* (count - 1));
						button.setY(FloatGetInformation.getGetInformation()
								.getLaunchYPosition());
					}
				
				
				}
				
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LedoSdkLog.w(TAG, "onWindowFocusChanged"+"::" + e.toString(),true,true);
		}

    }

}
