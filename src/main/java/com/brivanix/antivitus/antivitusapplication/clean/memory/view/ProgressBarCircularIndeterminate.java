/*
 * Runs without a timer: each onDraw moves the angle by the time since the previous frame and,
 * while running, asks for another frame. setRun resets the frame clock and redraws, so stopping
 * leaves the arc still and restarting does not make it jump.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc turning round while it runs (from the start, until setRun(false)); stopped, it stays where
 * it is.
 */
public class ProgressBarCircularIndeterminate extends View {
    /** One turn takes this long. */
    private static final long TURN_MS = 1000;
    private boolean run = true;
    private float angle = 0;
    /**
     * Zero means no frame has been drawn since the start or the last setRun, so the next draw
     * leaves the angle as it is.
     */
    private long lastFrame = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(30, 136, 229));
    }

    public void setRun(boolean run) {
        if (this.run == run) return;
        this.run = run;
        lastFrame = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (run && lastFrame != 0) {
            // Example: 16 ms since the last frame turns the arc 360 * 16 / 1000 = 5.76 degrees;
            // the modulo keeps the angle below 360.
            angle = (angle + 360f * (now - lastFrame) / TURN_MS) % 360f;
        }
        lastFrame = now;
        // Inset by the stroke width so the stroke is not cut off at the view's edges.
        float inset = paint.getStrokeWidth();
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
        // Asks for the next frame only while running; a hidden or detached view draws no frames.
        if (run) postInvalidateOnAnimation();
    }
}
