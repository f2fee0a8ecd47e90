/*
 * Builds a PIN pad entirely in code, as a vertical layout with a row of PIN_LENGTH dots above four
 * rows of three keys. Digit presses append to the shared entry buffer. Every change to that buffer
 * goes through updateDots, which repaints the dots from the buffer length and textColor. When the
 * buffer reaches four characters, onValidate receives the string. The buffer stays full, so later
 * digits are ignored until reset is called. setInputEnabled gates both digit and delete presses.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.PasswordValidateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A PIN keypad: keys 0 to 9 and delete under a row of four dots, one filled for each typed digit.
 * The fourth digit completes the PIN, which goes to the PasswordValidateListener.
 */
public class PasswordKeypadView extends LinearLayout {

    /**
     * Told when the first key of an entry is pressed, if the validate listener implements it.
     */
    public interface KeypadCallback {
        void onInputStarted();
    }

    /**
     * Sets both the number of dots and the entry length at which onValidate fires.
     */
    private static final int PIN_LENGTH = 4;

    /**
     * Holds the typed digits, 0 to PIN_LENGTH long, and is emptied only by reset or by deleting.
     */
    private final StringBuilder entry = new StringBuilder();
    /**
     * Holds only the ten digit keys, not the blank cell or the delete key, so setTextColor
     * recolours just these.
     */
    private final List<TextView> keys = new ArrayList<>();
    private final View[] dots = new View[PIN_LENGTH];
    private TextView deleteKey;
    /**
     * updateDots reads this for both fill and outline, so it must be set before the dots are first
     * painted; the constructor ends with setTextColor for that reason.
     */
    private int textColor;
    private boolean inputEnabled = true;
    private PasswordValidateListener validateListener;

    public PasswordKeypadView(Context context) {
        this(context, null);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Sizes below are in dp, multiplied by density and truncated to pixels; for example, 14 dp
        // at density 2.0 gives 28 px dots.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout dotRow = new LinearLayout(context);
        dotRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots[i] = new View(context);
            LayoutParams params = new LayoutParams((int) (14 * density), (int) (14 * density));
            params.setMargins((int) (8 * density), (int) (16 * density), (int) (8 * density), (int) (16 * density));
            dotRow.addView(dots[i], params);
        }
        addView(dotRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        OnClickListener digitListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once four digits are in, extra presses do nothing, so onValidate fires once per
                // entry until reset empties the buffer.
                if (!inputEnabled || entry.length() >= PIN_LENGTH) {
                    return;
                }
                // This is checked before appending, so onInputStarted fires on the first digit of
                // every entry, including after reset or after deleting back to empty.
                if (entry.length() == 0 && validateListener instanceof KeypadCallback) {
                    ((KeypadCallback) validateListener).onInputStarted();
                }
                // The key's own label is the digit appended, so the labels array decides each
                // key's value.
                entry.append(((TextView) v).getText());
                updateDots();
                // This fires exactly when the fourth digit lands, and nothing here clears the
                // buffer afterwards.
                if (entry.length() == PIN_LENGTH && validateListener != null) {
                    validateListener.onValidate(entry.toString());
                }
            }
        };
        // The labels fill a 4x3 grid row by row, at index row * 3 + column. The empty string
        // leaves a blank cell with no listener, and null marks the delete key in the bottom-right
        // cell.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                String label = labels[row * 3 + column];
                TextView key = new TextView(context);
                key.setGravity(Gravity.CENTER);
                key.setMinWidth((int) (80 * density));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                if (label == null) {
                    deleteKey = key;
                    key.setText(R.string.applock_delete);
                    key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    key.setTextColor(getResources().getColor(R.color.lock_keypad_text));
                    key.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (inputEnabled && entry.length() > 0) {
                                entry.deleteCharAt(entry.length() - 1);
                                updateDots();
                            }
                        }
                    });
                } else if (!label.isEmpty()) {
                    key.setText(label);
                    key.setOnClickListener(digitListener);
                    keys.add(key);
                }
                // Width 0 with weight 1 splits each row into three equal columns.
                line.addView(key, new LayoutParams(0, (int) (56 * density), 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Colours the digit keys and paints the initial empty dots; the delete key keeps the
        // colour set above until setDeleteImageViewColor changes it.
        setTextColor(getResources().getColor(R.color.lock_keypad_text));
    }

    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validateListener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Empties the entry, so digits are accepted again, and unfills every dot; inputEnabled is left
     * as it was.
     */
    public void reset() {
        entry.setLength(0);
        updateDots();
    }

    /**
     * Colours the digit keys and the dots.
     */
    public void setTextColor(int color) {
        textColor = color;
        for (TextView key : keys) {
            key.setTextColor(color);
        }
        updateDots();
    }

    public void setDeleteImageViewColor(int color) {
        // labels always holds one null, so the constructor always assigns deleteKey before this
        // can be called.
        deleteKey.setTextColor(color);
    }

    /**
     * Builds a fresh oval for each dot on every call, filled with textColor below the entry length
     * and transparent from there on, always with a 2 dp outline in textColor; with two digits
     * typed, dots 0 and 1 are filled and dots 2 and 3 are only outlined.
     */
    private void updateDots() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < PIN_LENGTH; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i < entry.length() ? textColor : Color.TRANSPARENT);
            dot.setStroke((int) (2 * density), textColor);
            dots[i].setBackgroundDrawable(dot);
        }
    }
}
