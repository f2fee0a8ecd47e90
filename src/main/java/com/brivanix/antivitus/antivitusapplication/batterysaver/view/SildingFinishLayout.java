/*
 * Lets the content be dragged to the right by scrolling it, so getScrollX() is negative while it
 * is out. onInterceptTouchEvent only records the down point and takes over a qualifying move; from
 * then on onTouchEvent moves the content with scrollTo and, on release, starts a 300 ms Scroller
 * run either a full width out or back to 0. scrollStep, posted once per frame, applies the
 * Scroller's positions and calls the listener once a finishing run ends.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A layout whose content the user drags off to the right. Released past half its width, the
 * content slides out and the listener is told; released before, it springs back.
 */
public class SildingFinishLayout extends FrameLayout {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private final Scroller mScroller;
    /**
     * Pixels the finger must move right before a drag counts.
     */
    private final int mTouchSlop;
    /**
     * Raw screen position of the last down, written by whichever handler sees it; both the drag
     * test and the scroll offset measure from it.
     */
    private int downX;
    private int downY;
    private boolean isSilding;
    /**
     * Set only for a run that slides the content out; scrollStep clears it when that run ends.
     */
    private boolean isFinish;
    private OnSildingFinishListener onSildingFinishListener;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag to the right, more sideways than up or down, is taken from the children.
                if (startsSilding(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has started, the short-circuit skips startsSilding, so later moves
                // that turn steep or go back left keep the content following.
                if (isSilding || startsSilding(ev)) {
                    // The content follows the finger to the right and never moves left of its place.
                    scrollTo(Math.min(0, downX - (int) ev.getRawX()), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSilding) {
                    isSilding = false;
                    // Example with width 1000: released at scrollX -600, 600 > 500, so the run
                    // moves by -400 to -1000; released at -300 it moves by 300 back to 0.
                    if (-getScrollX() > getWidth() / 2) {
                        isFinish = true;
                        startScroll(-getWidth() - getScrollX());
                    } else {
                        startScroll(-getScrollX());
                    }
                }
                break;
        }
        // Always true, so the layout keeps getting the move and up events of a gesture whose down
        // reached it.
        return true;
    }

    private boolean startsSilding(MotionEvent ev) {
        int dx = (int) ev.getRawX() - downX;
        // With a slop of 16, dx 40 and dy 10 starts a drag, while dy 50 does not. Every call
        // overwrites isSilding, with false too.
        isSilding = dx > mTouchSlop && Math.abs((int) ev.getRawY() - downY) < dx;
        return isSilding;
    }

    private void startScroll(int dx) {
        mScroller.startScroll(getScrollX(), 0, dx, 0, 300);
        postOnAnimation(scrollStep);
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postOnAnimation(this);
            } else if (isFinish) {
                isFinish = false;
                if (onSildingFinishListener != null) {
                    onSildingFinishListener.onSildingFinish();
                }
            }
        }
    };
}
