/*
 * A TextView that counts an integer on screen: showNumberWithAnimation builds an ObjectAnimator
 * over the "number" property, and on each frame the animator calls setNumber, which stores the
 * value and writes it as text.
 */
package com.galmevik.pbank.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galmevik.pbank.util.DeviceUtils;

/**
 * 整数数字动画，CountView的整数版本
 */
public class IntegerCountView extends TextView {

    /**
     * Holds the animator from the latest showNumberWithAnimation call.
     */
    ObjectAnimator objectAnimator;
    int number;
    /**
     * Animation length in milliseconds, used by every animation.
     */
    int duration = 1000;

    public IntegerCountView(Context context) {
        this(context, null);
    }

    public IntegerCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegerCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setter of the "number" property that the animator drives; numbers above 1000 get commas.
     */
    public void setNumber(int number) {
        this.number = number;
        // The test is strictly greater, so 1000 shows as plain 1000 while 1001 goes through
        // formatWithCommas.
        if (number > 1000) {
            this.setText(DeviceUtils.formatWithCommas(String.valueOf(number)));
        } else {
            this.setText(String.valueOf(number));
        }
    }

    public void showNumberWithAnimation(int fromNumber, int toNumber) {
        // The name "number" must match setNumber, because ObjectAnimator finds the setter by name;
        // ofInt matches its int parameter.
        objectAnimator = ObjectAnimator.ofInt(this, "number", fromNumber, toNumber);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }
}
