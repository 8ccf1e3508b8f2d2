/*
 * TextView that shows a float with two decimals and can animate between two values. ObjectAnimator
 * drives the "number" property through setNumber(float), so each frame reformats the text.
 */
package com.galmevik.pbank.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galmevik.pbank.util.DeviceUtils;

/**
 * 数字动画
 */
public class CountView extends TextView {

    ObjectAnimator objectAnimator;
    float number;
    /**
     * Animation length in milliseconds; setDuration only affects animations started afterwards.
     */
    int duration = 1000;

    public CountView(Context context) {
        this(context, null);
    }

    public CountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getNumber() {
        return number;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Must stay public, with this name and a float parameter, because the animator finds it by the
     * property name. Values above 1000 go through formatWithCommas after formatting, so 1234.5 is
     * first "1234.50"; exactly 1000 skips that step.
     */
    public void setNumber(float number) {
        this.number = number;
        if (number > 1000) {
            this.setText(DeviceUtils.formatWithCommas(String.format("%.2f", number)));
        } else {
            this.setText(String.format("%.2f", number));
        }
    }

    public void showNumberWithAnimation(float fromNumber, float toNumber) {
        objectAnimator = ObjectAnimator.ofFloat(this, "number", fromNumber, toNumber);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }

    public void stopAnimator() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }
}
