/*
 * Draws a circular progress ring with a centered percentage and up to two hint lines, either on
 * screen through onDraw or into an off-screen 300 by 300 bitmap through getBitmap. Both paths
 * share one Paint and one RectF and reassign every property they rely on before drawing, so
 * neither depends on what the other left behind. setProgress and setProgressNotInUiThread store
 * the value and request a redraw, while the max and hint setters only store theirs.
 * setColorChecker must be called before getBitmap, which always consults the checker to pick the
 * arc color.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Context context;
    /**
     * onDraw subtracts this from 20, giving an inset of 18 that equals strokeWidth.
     */
    private final int borderWidth = 2;
    private int maxProgress = 100;
    private int progress = 30;
    private String hintText1;
    private String hintText2;
    private final RectF arcBounds;
    private final Paint paint;
    private final int strokeWidth = 18;
    /**
     * Only read in getBitmap, where it is handed to colorChecker. No code in this class assigns
     * it, so it stays false.
     */
    private boolean highlighted;
    private ColorChecker colorChecker;

    public CircleProgressView(Context context) {
        super(context);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // 为实现控件为正方形
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Each side is inset by 18 / 2 = 9 pixels, half the 18-pixel stroke, so the stroke stays
        // inside the square.
        int borderWidth = 20 - this.borderWidth;

        arcBounds.left = borderWidth / 2;
        arcBounds.top = borderWidth / 2;
        arcBounds.right = width - borderWidth / 2;
        arcBounds.bottom = height - borderWidth / 2;
        // The light full circle is the track. Starting at -90 degrees puts the start of the arc at
        // the top.
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        paint.setColor(Color.rgb(248, 96, 48));
        // The sweep is clockwise and proportional to progress. For example, 30 of 100 gives 360 *
        // 0.3 = 108 degrees.
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, paint);
        paint.setStrokeWidth(2);
        String progressStr = progress + "%";
        // Text size scales with the square, so a 300-pixel view gets 100-pixel digits. The
        // baseline at height / 2 + size / 2 = 200 roughly centers them vertically.
        int progressTextSize = height / 3;

        paint.setTextSize(progressTextSize);
        int progressStrWidth = (int) paint.measureText(progressStr, 0, progressStr.length());
        paint.setStyle(Paint.Style.FILL);

        // The x position subtracts half the measured width, so the string is horizontally
        // centered.
        canvas.drawText(progressStr, width / 2 - progressStrWidth / 2,
                height / 2 + progressTextSize / 2, paint);
        if (!TextUtils.isEmpty(hintText1)) {
            paint.setStrokeWidth(2);

            int hint1TextSize = height / 6;

            paint.setTextSize(hint1TextSize);
            paint.setColor(Color.rgb(153, 153, 153));
            int hint1Width = (int) paint.measureText(hintText1, 0, hintText1.length());
            paint.setStyle(Paint.Style.FILL);

            // The first hint sits near the upper quarter. At height 300 its 50-pixel text has its
            // baseline at 75 + 25 = 100.
            canvas.drawText(hintText1, width / 2 - hint1Width / 2, height / 4
                    + hint1TextSize / 2, paint);
        }

        if (!TextUtils.isEmpty(hintText2)) {
            paint.setStrokeWidth(2);

            int hint2TextSize = height / 6;

            // No color is set here, so the second hint uses gray if the first hint was drawn, and
            // otherwise the orange progress color.
            paint.setTextSize(hint2TextSize);
            int hint2Width = (int) paint.measureText(hintText2, 0, hintText2.length());
            paint.setStyle(Paint.Style.FILL);

            canvas.drawText(hintText2, width / 2 - hint2Width / 2, height * 3 / 4
                    + hint2TextSize / 2, paint);
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Does not redraw. The new maximum shows only on the next invalidate, such as from
     * setProgress.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * invalidate is the UI-thread call. Use setProgressNotInUiThread from other threads.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 在子线程中设置进度
     */
    public void setProgressNotInUiThread(int progress) {

        this.progress = progress;
        this.postInvalidate();
    }

    public String getHintText1() {
        return hintText1;
    }

    /**
     * Like setHintText2, this only stores the text, which appears on the next redraw.
     */
    public void setHintText1(String hintText1) {
        this.hintText1 = hintText1;
    }

    public String getHintText2() {
        return hintText2;
    }

    public void setHintText2(String hintText2) {
        this.hintText2 = hintText2;
    }

    /**
     * Renders at a fixed 300 pixels regardless of the view's size, using the same 9-pixel inset
     * and the same 108-degree example sweep as onDraw. Text positions are fixed: the percentage is
     * 100 pixels with its baseline at 183, and the hints are 50 pixels at baselines 100 and 250.
     */
    public Bitmap getBitmap(){
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
//        Canvas存放在绘制到传递Bitmap对象中
        Canvas canvas = new Canvas(bitmap);

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(154, 154, 154));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = 300 - strokeWidth / 2;
        arcBounds.bottom = 300 - strokeWidth / 2;
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        // The checker maps highlighted to the arc color: true gives orange and false gives blue.
        if(colorChecker.check(highlighted)){
            paint.setColor(Color.rgb(255, 97, 0));
        }else {
            paint.setColor(Color.rgb(25, 160, 227));
        }
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, paint);
        paint.setStrokeWidth(2);
        String progressStr = progress + "%";

        paint.setTextSize(100);
        int progressStrWidth = (int) paint.measureText(progressStr, 0, progressStr.length());
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(progressStr, 150 - progressStrWidth / 2, 183, paint);
        if (!TextUtils.isEmpty(hintText1)) {
            paint.setStrokeWidth(2);

            paint.setTextSize(50);
            paint.setColor(Color.rgb(153, 153, 153));
            int hint1Width = (int) paint.measureText(hintText1, 0, hintText1.length());
            paint.setStyle(Paint.Style.FILL);

            canvas.drawText(hintText1, 150 - hint1Width / 2, 100, paint);
        }

        if (!TextUtils.isEmpty(hintText2)) {
            paint.setStrokeWidth(2);

            paint.setTextSize(50);
            int hint2Width = (int) paint.measureText(hintText2, 0, hintText2.length());
            paint.setStyle(Paint.Style.FILL);

            canvas.drawText(hintText2, 150 - hint2Width / 2, 250, paint);
        }
        return bitmap;
    }

    /**
     * Implemented by the caller to choose getBitmap's arc color from the highlighted flag.
     */
    public interface ColorChecker{
        boolean check(boolean highlighted);
    }

    public void setColorChecker(ColorChecker colorChecker){
        this.colorChecker = colorChecker;
    }
}
