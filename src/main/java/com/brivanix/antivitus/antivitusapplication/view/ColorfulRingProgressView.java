/*
 * Draws a full ring in the track colour and, over it, a round-capped arc in the progress colour.
 * Both are sized from the view's current width and height on every draw. setPercent clamps its
 * value and requests a redraw.
 */
package com.brivanix.antivitus.antivitusapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brivanix.antivitus.antivitusapplication.R;

/**
 * A ring filled clockwise from the top to the percent given by setPercent.
 */
public class ColorfulRingProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercent(int percent) {
        // Clamped to 0 to 100, so 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, for example 20 px for a 200x300 view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke, because the stroke is centred on the oval's edge and would
        // otherwise be clipped.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.battery_ring_track));
        // The track is drawn first, so the progress arc covers it.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.battery_ring_progress));
        // A start of -90 degrees is twelve o'clock; 75 percent gives a clockwise sweep of 270
        // degrees.
        canvas.drawArc(oval, -90, percent * 360 / 100f, false, paint);
    }
}
