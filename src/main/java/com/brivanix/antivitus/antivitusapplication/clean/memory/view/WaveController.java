/*
 * start replaces any running animator with one from startProgress to targetProgress that pushes
 * every value into the WaveView through setProgress; the setters take effect only on the next
 * start. getProgress reads the view, so mid animation it reports the level being shown.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

import android.animation.ValueAnimator;

/**
 * Animates a WaveView's level (0 to 1) from the start progress to the target progress.
 */
public class WaveController {
    private final WaveView waveView;
    private float startProgress;
    private float targetProgress;
    private long duration = 1000;
    private ValueAnimator animator;

    public WaveController(WaveView waveView) {
        this.waveView = waveView;
    }

    public float getProgress() {
        return waveView.getProgress();
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
    }

    public void setTargetProgress(float targetProgress) {
        this.targetProgress = targetProgress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        if (animator != null)
            animator.cancel();
        // A target below the start lowers the level, e.g. 0.8 to 0.3.
        animator = ValueAnimator.ofFloat(startProgress, targetProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
