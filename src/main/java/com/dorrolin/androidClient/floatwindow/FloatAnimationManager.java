/*
 * Drives the opening and closing animations of the floating launcher by acting on views held by
 * FloatWindowManager. Opening moves the launch view to the clamped start point and scrolls the
 * move layout by its offset from the launch position. After a timer, it calls spreadTab, and
 * spreadTabAnimation then widens the tab strip. Closing runs the other way: retractTabAnimation
 * shrinks the strip, removes the option tab and calls rotateToOriginPositionAnimation, which
 * scrolls back by the saved offset and tears down the launch window. The offset is kept in static
 * tx/ty, so an opening must come before the matching return, and shakeAnimation plays a separate
 * resource animation on the float view.
 */
package com.dorrolin.androidClient.floatwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.dorrolin.androidClient.helper.LedoSdkLog;

public class FloatAnimationManager {

    private static String TAG = "FloatAnimationManager";
    /**
     * Static, so every instance shares it, and each constructor call overwrites it; the by-name
     * resource lookups in rotateToOriginPositionAnimation and shakeAnimation read it.
     */
    private static Activity mActivity;
    private Animation mRotateAnimation;
    private Animation mTranslateAnimation;
    private Animation mAlphaAnimation;
    private AnimationSet mAnimationSet;
    private static FloatService mFloatService;
    /**
     * Offset from the launch position to the clamped opening point; rotateToOpenPositionAnimation
     * writes it and rotateToOriginPositionAnimation negates it, and both stay 0 until the first
     * opening.
     */
    private static int tx, ty;
    /**
     * Scroll duration in milliseconds; both timers fire at moveTime - 100 = 900 ms, shortly before
     * a 1000 ms scroll would end.
     */
    private int moveTime = 1000;
    private Animation mShakeAnimation;

    private static FloatAnimationManager mInstance;

    public FloatAnimationManager(Activity activity, FloatService floatService) {
        mActivity = activity;
        mFloatService = floatService;
    }

    /**
     * Keeps the first instance, so later calls, even with a different activity or service, change
     * nothing until RemoveInstance clears it.
     */
    public static void CreateInstance(Activity activity, FloatService floatService) {
        if (mInstance == null) {
            mInstance = new FloatAnimationManager(activity, floatService);
        }
    }

    /**
     * Returns null before CreateInstance or after RemoveInstance.
     */
    public static FloatAnimationManager GetInstance() {
        return mInstance;
    }

    public static void RemoveInstance() {
        mInstance = null;
    }

    public void rotateToOpenPositionAnimation() {
        try {
            LedoSdkLog.i(TAG, "rotateToOpenPositionAnimation", true, false);
            FloatWindowManager.GetInstance().floatIsOpen = true;
            // The start coordinates are truncated to int and then clamped to the screen; for
            // example, (-40, 2500) on a 1080x1920 screen becomes (0, 1920).
            int tempX = (int) FloatWindowManager.GetInstance().mFloatAnimationStratX;
            int tempY = (int) FloatWindowManager.GetInstance().mFloatAnimationStraty;

            int endX = tempX;
            int endY = tempY;
            if (endX < 0) {
                endX = 0;
            }
            if (endX > FloatGetInformation.getGetInformation().getWidth()) {
                endX = FloatGetInformation.getGetInformation().getWidth();
            }
            if (endY < 0) {
                endY = 0;
            }
            if (endY > FloatGetInformation.getGetInformation().getHeight()) {
                endY = FloatGetInformation.getGetInformation().getHeight();
            }
            int startX = FloatGetInformation.getGetInformation().getLaunchXPosition();
            int startY = FloatGetInformation.getGetInformation().getLaunchYPosition();
            // Example: end (540, 800) with launch position (24, 30) gives tx = 516 and ty = 770,
            // which are kept for the return scroll.
            tx = endX - startX;
            ty = endY - startY;

            FloatWindowManager.GetInstance().mLaunchFloatView.setX(endX);
            FloatWindowManager.GetInstance().mLaunchFloatView.setY(endY);
            FloatWindowManager.GetInstance().mLaunchMoveLayout.smoothScrollTo(tx, ty, moveTime);

            // One-shot timer: because the interval equals the duration, onTick has nothing to do
            // and onFinish runs once after 900 ms, handing over to FloatWindowManager.spreadTab to
            // continue the opening.
            CountDownTimer timer = new CountDownTimer(moveTime - 100, moveTime - 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    FloatWindowManager.GetInstance().mLaunchFloatView.clearAnimation();

                    FloatWindowManager.GetInstance().spreadTab();
                    LedoSdkLog.i(TAG, "rotateToOpenPositionAnimation::onAnimationEnd", true, false);

                }
            };
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "rotateToOpenPositionAnimation::" + e.toString(), true, true);
        }
    }

    public void rotateToOriginPositionAnimation() {
        try {
            LedoSdkLog.i(TAG, "rotateToOriginPositionAnimation", true, false);

            // Passes the negated offset saved by the last opening, so calling this without an
            // earlier opening passes (0, 0).
            FloatWindowManager.GetInstance().mLaunchMoveLayout.smoothScrollTo(-tx, -ty, moveTime);
            // The logo drawable is resolved by name in the activity's package at run time.
            FloatWindowManager.GetInstance().mFloatView.setBackgroundResource(mActivity.getResources()
                    .getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));

            CountDownTimer timer = new CountDownTimer(moveTime - 100, moveTime - 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    try {
                        // mLaunchWindowManager is set to null only after removeView succeeds; if
                        // any step fails, the remaining steps are skipped and the failure is only
                        // logged.
                        FloatWindowManager.GetInstance().mLaunchFloatView.clearAnimation();
                        FloatWindowManager.GetInstance().mFloatView.setVisibility(View.VISIBLE);
                        FloatWindowManager.GetInstance().mLaunchWindowManager
                                .removeView(FloatWindowManager.GetInstance().mLaunchFloatLayout);
                        FloatWindowManager.GetInstance().mLaunchWindowManager = null;
                        FloatWindowManager.GetInstance().floatWindowDarken();
                        LedoSdkLog.i(TAG, "smoothScrollToOriginPositionAnimation::onAnimationEnd", true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "smoothScrollToOriginPositionAnimation::" + e.toString(), true, true);
                    }
                }
            };
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "rotateToOriginPositionAnimation2::" + e.toString(), true, true);
        }
    }

    public void spreadTabAnimation(final View view) {
        try {
            ViewWrapper wrapper = new ViewWrapper(view);
            // Full strip width is half the logo plus one tab width per configured entry; with the
            // fallback sizes 105 and 95 and two tabs, that is 52 + 190 = 242 px.
            int width = FloatGetInformation.getGetInformation().getLogoWidth() / 2
                    + FloatGetInformation.getGetInformation().getTabWidth()
                    * FloatGetInformation.mTabContent.length;
            // Given a single value, ObjectAnimator reads the start width from the wrapper's getter
            // and animates to width over 600 ms.
            ObjectAnimator animator1 = ObjectAnimator.ofInt(wrapper, "width", width).setDuration(600);
            animator1.start();
            animator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationStart", true, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both click flags are reset to true once spreading ends, whatever width the
                    // view reached.
                    FloatService.mSpreadIsClick = true;
                    FloatService.mRetractIsClick = true;
                    // If the laid-out width still differs from the target, a short 100 ms
                    // animation from the actual width makes up the difference.
                    if (view.getWidth() != width) {
                        try {
                            ObjectAnimator
                                    .ofInt(wrapper, "width", view.getWidth(), width)
                                    .setDuration(100).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "spreadTabAnimation::" + e.toString(), true, true);
                        }
                    }
                    LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationEnd", true, false);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationCancel", true, false);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationRepeat", true, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "spreadTabAnimation2::" + e.toString(), true, true);
        }
    }

    protected void retractTabAnimation(final View view) {

        try {
            // Marks the window as closed at the start, before any animation runs.
            FloatWindowManager.GetInstance().floatIsOpen = false;
            LedoSdkLog.i(TAG, "retractTabAnimation", true, false);
            ViewWrapper wrapper = new ViewWrapper(view);
            int width = FloatGetInformation.getGetInformation().getLogoWidth()
                    / 2 + FloatGetInformation.getGetInformation().getTabWidth()
                    * FloatGetInformation.mTabContent.length;
            // Unlike spreading, this starts from the computed full width rather than the current
            // width and runs down to 0.
            ObjectAnimator animator2 = ObjectAnimator.ofInt(wrapper, "width", width, 0).setDuration(600);

            animator2.start();
            animator2.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationStart", true, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Same correction as in spreading, but toward 0.
                        if (view.getWidth() != 0) {
                            ObjectAnimator.ofInt(wrapper, "width", view.getWidth(), 0).setDuration(100)
                                    .start();
                        }

                        // The option tab is removed before the return scroll starts;
                        // rotateToOriginPositionAnimation later removes the whole launch layout
                        // when its timer finishes.
                        FloatWindowManager.GetInstance().mLaunchFloatLayout
                                .removeView(FloatWindowManager.GetInstance().mOptionTab);

                        rotateToOriginPositionAnimation();

                        LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationEnd", true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "retractTabAnimation::" + e.toString(), true, true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationCancel", true, false);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationRepeat", true, false);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "retractTabAnimation2::" + e.toString(), true, true);
        }
    }

    public void shakeAnimation() {
        try {
            // The animation resource is resolved by name and loaded again on each call.
            mShakeAnimation = AnimationUtils.loadAnimation(mActivity, mActivity.getResources()
                    .getIdentifier("float_windows_create_anim", "anim", mActivity.getPackageName()));
            mShakeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The float view is shrunk to 90% while the animation plays and restored to
                    // full scale in onAnimationEnd.
                    FloatWindowManager.GetInstance().mFloatView.setScaleX(0.9f);
                    FloatWindowManager.GetInstance().mFloatView.setScaleY(0.9f);
                    LedoSdkLog.i(TAG, "shakeAnimation.start", true, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FloatWindowManager.GetInstance().mFloatView.setScaleX(1.0f);
                    FloatWindowManager.GetInstance().mFloatView.setScaleY(1.0f);

                }
            });
            FloatWindowManager.GetInstance().mFloatView.startAnimation(mShakeAnimation);
        } catch (Exception e) {
            LedoSdkLog.w(TAG, e.toString(), true, true);
        }
    }
}
