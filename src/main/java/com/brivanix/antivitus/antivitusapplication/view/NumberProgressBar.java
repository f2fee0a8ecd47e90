/*
 * Draws a one-line progress bar on a Canvas: a line in the reached color from the left padding up
 * to the progress point, the "N%" label just after it, then a grey line from the label to the
 * right padding. setProgress clamps the value and the setters change paint state; each calls
 * invalidate so onDraw runs again with the new values. The measured height is taken from the
 * label's font spacing plus padding.
 */
package com.brivanix.antivitus.antivitusapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with its percentage as text where the reached part ends: reached part, text,
 * then the part still to go.
 */
public class NumberProgressBar extends View {
    /**
     * Percent in 0..100; only setProgress writes it, and it clamps first.
     */
    private int progress = 0;
    private int reachedBarColor = Color.rgb(66, 145, 241);
    private int unreachedBarColor = Color.rgb(204, 204, 204);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled by density, so 12 dp text is 24 px at density 2.
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * density);
        textPaint.setColor(reachedBarColor);
        barPaint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One line of label text plus vertical padding; resolveSize lets an exact height from the
        // layout win over this value.
        int height = (int) (textPaint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // At 12 dp text the gap on each side of the label is 3 dp.
        float gap = textPaint.getTextSize() / 4;
        float left = getPaddingLeft();
        // Bar length left after padding, label and both gaps: 200 px wide, no padding, a 24 px
        // label and a 3 px gap give 170, so progress 50 ends the reached line at 85, the label
        // spans 88 to 112 and the grey line runs from 115 to 200.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * gap;
        float centerY = getHeight() / 2f;
        // max(0, ...) keeps the end at the left padding when the view is narrower than the label
        // and its gaps.
        float reachedEnd = left + Math.max(0, width) * progress / 100f;
        if (progress > 0) {
            barPaint.setColor(reachedBarColor);
            canvas.drawLine(left, centerY, reachedEnd, centerY, barPaint);
        }
        float textStart = progress > 0 ? reachedEnd + gap : left;
        // ascent is negative, so subtracting half of descent plus ascent puts the glyphs' vertical
        // middle on the bar's center line.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + gap;
        // At progress 100 in the example the label ends at 197 and the grey line would start at
        // 200, the right edge, so it is skipped.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            barPaint.setColor(unreachedBarColor);
            canvas.drawLine(unreachedStart, centerY, getWidth() - getPaddingRight(), centerY, barPaint);
        }
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setReachedBarColor(int color) {
        reachedBarColor = color;
        invalidate();
    }
}
