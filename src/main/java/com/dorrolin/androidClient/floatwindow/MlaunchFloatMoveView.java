package com.dorrolin.androidClient.floatwindow;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * The layout holding the opened float logo; it scrolls its content smoothly when the logo moves
 * to or from its open position.
 */
public class MlaunchFloatMoveView extends RelativeLayout {
    private Scroller mScroller;

    public MlaunchFloatMoveView(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    /** Scrolls the content by (dx, dy) from where it is now, over duration ms. */
    public void smoothScrollTo(int dx, int dy, int duration) {
        // Starts from the scroller's final position rather than its current one, so a call made
        // mid-scroll adds to the old target. Two calls with dx 100 end at x 200.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each draw; postInvalidate keeps the frames coming until the scroller is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }
}
