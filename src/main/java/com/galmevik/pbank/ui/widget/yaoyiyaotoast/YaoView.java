/*
 * Draws text messages that rise from the bottom of the view, fade near the top and are then
 * dropped. showMsg appends entries to a synchronized list. A repeating ValueAnimator, restarted on
 * each size change and stopped by pause, serves as a frame tick that moves and fades every entry
 * and calls invalidate. onDraw then paints each entry horizontally centered at its y.
 */
package com.galmevik.pbank.ui.widget.yaoyiyaotoast;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galmevik.pbank.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YaoView extends View {

    /**
     * Length in seconds of one animator cycle. The cycle repeats forever and the listener reads
     * the clock rather than the animated fraction, so this value does not limit how long messages
     * rise.
     */
    public static float Anima_time = 1.2f;

    Paint textPaint;
    List<YaoResult> yaos = Collections.synchronizedList(new ArrayList<YaoResult>());
    Matrix matrix;
    long prevTime;
    ValueAnimator animator;

    long startTime;
    int frames;
    float fps;
    String fpsString;
    String numFlakesString;

    public YaoView(Context context) {
        this(context, null);
    }

    public YaoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YaoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animator = ValueAnimator.ofFloat(0f, 1f);
        frames = 0;
        fps = 0f;
        matrix = new Matrix();
        fpsString = "";
        numFlakesString = "";
        init();
    }

    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(0xae, 0x6a, 0x1f));
        textPaint.setTextSize(DeviceUtils.spToPx(getContext(), 33f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                long now = System.currentTimeMillis();
                // Seconds since the last tick, so motion follows elapsed time rather than frame
                // rate. At 300 px/s, for example 100 dp on a 3x screen, a 16 ms frame moves an
                // entry 4.8 px.
                float dt = (now - prevTime) / 1000f;
                prevTime = now;
                for (int i = 0; i < yaos.size(); ++i) {
                    YaoResult yaoFlake = yaos.get(i);
                    // The loop breaks because it removes by index mid-iteration. Entries after the
                    // removed one are not moved until the next tick.
                    if (yaoFlake.times == 0){
                        yaos.remove(yaoFlake);
                        break;
                    }
                    yaoFlake.y -= yaoFlake.speed * dt;

                    // Fading starts once the entry is within three text heights of the top.
                    // Example with height 100 px and y 250: alpha = 255 * 150 / 100 / 3 = 127.
                    // Alpha reaches 0 at y = height and is clamped there.
                    if ((yaoFlake.y - yaoFlake.height * 3) < 0) {
                        yaoFlake.alpha = (int) (255 * (yaoFlake.y - yaoFlake.height) / yaoFlake.height / 3);
                        if (yaoFlake.alpha < 0) yaoFlake.alpha = 0;
                    }
                    // Once the baseline passes above the top, times drops from 1 to 0, and the
                    // next tick removes the entry.
                    if (yaoFlake.y < 0) {
                        --yaoFlake.times;
                    }
                }
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration((int)(Anima_time * 1000));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < yaos.size(); ++i) {
            YaoResult yaoFlake = yaos.get(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(yaoFlake.msg, 0, yaoFlake.msg.length(), bounds);
            int textWidth = bounds.width();
            int textHeight = bounds.height();
            textPaint.setAlpha(yaoFlake.alpha);
            canvas.drawText(yaoFlake.msg, (getWidth() - textWidth) / 2, yaoFlake.y, textPaint );
        }
        ++frames;
        long now = System.currentTimeMillis();
        long deltaTime = now - startTime;
        if (deltaTime > 1000) {
            fps = frames / (deltaTime / 1000f);
            fpsString = "fps: " + fps;
            startTime = now;
            frames = 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Entries created for the old height are discarded, and the tick restarts with fresh
        // timestamps. This keeps the first dt from being measured from before the change.
        yaos.clear();
        animator.cancel();
        startTime = System.currentTimeMillis();
        prevTime = startTime;
        frames = 0;
        animator.start();
    }

    public void pause(){
        animator.cancel();
    }

    public void resume(){
        animator.start();
    }

    public void showMsg(String msg) {
        yaos.add(YaoResult.createFlake(getContext(), getWidth(), getHeight(), msg));
    }
}
