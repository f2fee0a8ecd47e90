/*
 * setProgress stores the level and redraws. onDraw paints the back wave, then the front one over
 * it, both through drawWave, which fills a path from the bottom-left corner along a sine curve to
 * the bottom-right. The phase is taken from progress, so the waves move only while the level
 * changes.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves, one behind the other, filling the view from the bottom up to its level
 * (progress 0 = empty, 1 = full). The waves shift as the level changes.
 */
public class WaveView extends View {
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColors(int frontColor, int behindColor) {
        frontPaint.setColor(frontColor);
        behindPaint.setColor(behindColor);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two full cycles of shift over the 0 to 1 range; progress 0.25 gives a phase of pi.
        float phase = (float) (progress * 4 * Math.PI);
        drawWave(canvas, behindPaint, phase + (float) Math.PI / 2);
        drawWave(canvas, frontPaint, phase);
    }

    private void drawWave(Canvas canvas, Paint paint, float phase) {
        int width = getWidth();
        int height = getHeight();
        // Measured from the top: progress 0.3 in a 400 px view puts the waterline at y = 280.
        float level = height * (1 - progress);
        float amplitude = height / 20f;
        path.reset();
        path.moveTo(0, height);
        // Steps of 4 px; the min clamps the last point to the right edge, e.g. width 10 gives x =
        // 0, 4, 8, 10.
        for (int step = 0; step < width + 4; step += 4) {
            int x = Math.min(step, width);
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width + phase));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
