/*
 * start builds a new ValueAnimator from 0 to the number; each update writes the current value as
 * text, and the end listener writes the number itself and calls onEnd. setNumber and setDuration
 * change nothing until the next start.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts its text from 0 to the set number over the set duration; the listener set with setOnEnd
 * runs when the count reaches the number, whichever sign the number has.
 */
public class RiseNumberTextView extends TextView {

    public interface OnRiseEndListener {
        void onRiseEnd();
    }

    private int number;
    private long duration = 1000;
    private OnRiseEndListener onEnd;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Read when the count ends, so it may be set after start(). */
    public void setOnEnd(OnRiseEndListener onEnd) {
        this.onEnd = onEnd;
    }

    public void start() {
        if (animator != null) {
            // A count still running is dropped without calling the listener.
            animator.removeAllListeners();
            // cancel() fires onAnimationEnd, so the listeners are removed first to keep the old
            // count from setting its text and calling onEnd.
            animator.cancel();
        }
        // A negative number counts down, e.g. -50 runs 0, -1, and so on to -50.
        animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The number is written again so the text ends exactly on it, whatever the last
                // update showed.
                setText(String.valueOf(number));
                if (onEnd != null)
                    onEnd.onRiseEnd();
            }
        });
        animator.start();
    }
}
