/*
 * Touch events build the pattern: a down clears it and adds the dot under the finger, and moves
 * add each dot the finger enters. An up adds a last dot and, if any dot was hit, hands the pattern
 * to the pattern listener as a list and to the validate listener as a digit string. The ordered
 * list and the selected grid are kept in step by addCell, so no dot appears twice. onDraw reads
 * both, with the last touch point, to draw the lines, the trailing line and the dots, in the
 * colour displayMode picks.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.PasswordValidateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Nine dots, three by three. A drawn pattern is handed on as a string of dot indices (row * 3 +
 * column), one character a dot.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public static final class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Dots in the order they were joined, each at most once.
     */
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * selected[row][column] is true exactly for the dots in pattern, for quick lookups.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor;
    private int highlightColor;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from a down until the up; meanwhile moves add dots and a trailing line is drawn.
     */
    private boolean drawing;
    /**
     * Last touch point in view coordinates; onDraw ends the trailing line there.
     */
    private float touchX, touchY;
    private OnPatternListener patternListener;
    private PasswordValidateListener validateListener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getResources().getColor(R.color.lock_pattern_normal);
        highlightColor = getResources().getColor(R.color.lock_pattern_highlight);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setNormalColorResourceId(int resId) {
        setNormalColor(getResources().getColor(resId));
    }

    public void setHighlightColorResourceId(int resId) {
        setHighlightColor(getResources().getColor(resId));
    }

    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validateListener = listener;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        patternListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Empties the pattern without telling the listener.
     */
    public void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        drawing = false;
        // The display mode returns to Correct too, so a pattern shown as wrong goes back to normal
        // colours.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view takes no events and adds no dots.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops any previous pattern, including one still shown as wrong.
                resetPattern();
                drawing = true;
                if (patternListener != null) {
                    patternListener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCellAt(touchX, touchY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    addCellAt(touchX, touchY);
                    drawing = false;
                    invalidate();
                    // A touch that never hit a dot reports nothing.
                    if (!pattern.isEmpty()) {
                        onPatternDone();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is cleared and reported as cleared, never checked.
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private void onPatternDone() {
        // A copy, so a listener that keeps the list is not changed by the next reset.
        List<Cell> done = new ArrayList<>(pattern);
        if (patternListener != null) {
            patternListener.onPatternDetected(done);
        }
        StringBuilder sb = new StringBuilder();
        for (Cell cell : done) {
            // Example: top-left, centre and bottom-right are cells (0,0), (1,1) and (2,2), and
            // give "048".
            sb.append(cell.row * 3 + cell.column);
        }
        if (validateListener != null) {
            validateListener.onValidate(sb.toString());
        }
    }

    private void addCellAt(float x, float y) {
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
        // Example: in a 300 x 300 view, a touch at (150, 250) falls in column 1, row 2.
        int column = (int) (x / cellW), row = (int) (y / cellH);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        // Only the inner part of a cell hits its dot, so a path can pass between dots.
        float radius = Math.min(cellW, cellH) / 3f;
        if (Math.hypot(x - (column + 0.5f) * cellW, y - (row + 0.5f) * cellH) > radius
                || selected[row][column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // A dot passed over on a straight line between two dots is taken along.
            Cell last = pattern.get(pattern.size() - 1);
            // Both differences even (0 or 2 either way) means a dot lies midway: (0,0) to (0,2)
            // adds (0,1), and (0,0) to (2,2) adds (1,1), while (0,0) to (1,2) adds none. In Java
            // -2 % 2 is 0, so the direction does not matter.
            if ((row - last.row) % 2 == 0 && (column - last.column) % 2 == 0) {
                int midRow = (row + last.row) / 2, midColumn = (column + last.column) / 2;
                // A midpoint already joined is not added again, so the path just passes over it.
                if (!selected[midRow][midColumn]) {
                    addCell(midRow, midColumn);
                }
            }
        }
        addCell(row, column);
    }

    private void addCell(int row, int column) {
        selected[row][column] = true;
        pattern.add(new Cell(row, column));
        if (patternListener != null) {
            // Each listener call gets its own copy of the pattern so far.
            patternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
        float size = Math.min(cellW, cellH);
        // In Wrong mode the lines and rings take lock_pattern_wrong, read on every draw, instead
        // of the highlight colour.
        int activeColor = displayMode == DisplayMode.Wrong
                ? getResources().getColor(R.color.lock_pattern_wrong) : highlightColor;
        // One stroke width for lines and rings, e.g. 5 px with 100 px cells.
        paint.setStrokeWidth(size / 20f);
        paint.setColor(activeColor);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine((a.column + 0.5f) * cellW, (a.row + 0.5f) * cellH,
                    (b.column + 0.5f) * cellW, (b.row + 0.5f) * cellH, paint);
        }
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * cellW, (last.row + 0.5f) * cellH, touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = (column + 0.5f) * cellW, cy = (row + 0.5f) * cellH;
                if (selected[row][column]) {
                    // A ring around the dot marks it as touched, even where both colours match.
                    paint.setColor(activeColor);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(cx, cy, size / 4f, paint);
                    // Fill is restored so the inner dot is drawn solid.
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    paint.setColor(normalColor);
                }
                // The inner dot's radius is a tenth of the cell size and the ring's a quarter,
                // e.g. 10 px and 25 px with 100 px cells.
                canvas.drawCircle(cx, cy, size / 10f, paint);
            }
        }
    }
}
