/*
 * Draws a line of text, set by the caller, centred over a standard horizontal progress bar.
 * setProgressText stores the text and asks for a redraw, and onDraw paints the text after the bar.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 水平进度条，进度上方居中绘制一行文字（如“存吧”、“45%”）
 */
public class TextProgressBar extends ProgressBar {

    private String progressText = "";
    private Paint textPaint;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // The two-argument form, which layout inflation uses, defaults to the horizontal bar
        // style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // 16 sp is turned into pixels for this screen's density and font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressText(String text) {
        progressText = text;
        // postInvalidate lets the text be set from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is moved down by half the font's height so the text sits in the middle.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float y = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(progressText, getWidth() / 2f, y, textPaint);
    }
}
