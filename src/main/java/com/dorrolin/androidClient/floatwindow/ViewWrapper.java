package com.dorrolin.androidClient.floatwindow;

import android.view.View;

/**
 * Gives a view the "width" property that ObjectAnimator animates.
 */
public class ViewWrapper {
    private View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    public int getWidth() {
        // This can be MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than pixels.
        return mTarget.getLayoutParams().width;
    }

    public void setWidth(int width) {
        mTarget.getLayoutParams().width = width;
        // Changing the params alone does not redraw; requestLayout applies the new width.
        mTarget.requestLayout();
    }
}
