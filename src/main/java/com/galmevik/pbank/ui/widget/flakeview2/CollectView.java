/*
 * Animates short "+amount" labels that slide in from the left, then drop along a parabola while
 * shrinking. startAnima fills the shared list. The repeating ValueAnimator's listener advances
 * each label by the real time since the previous tick and requests a redraw, and onDraw paints the
 * list. onSizeChanged clears the list and starts the animator, while pause and resume cancel and
 * restart that same animator.
 */
package com.galmevik.pbank.ui.widget.flakeview2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmevik.pbank.R;
import com.galmevik.pbank.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectView extends View {

    Bitmap coin;
    int numFlakes = 0;
    List<Collect> flakes = Collections.synchronizedList(new ArrayList<Collect>());
    long startTime;
    long prevTime;
    /**
     * Repeats forever; its 0..1 value is never read, so it serves only as a per-frame tick.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    Paint textPaint, txPaint;
    int frames = 0;
    float fps = 0;
    Matrix matrix = new Matrix();
    String fpsString = "";
    String numFlakesString = "";
    /**
     * Number of labels startAnima creates, and the cap that getNumFlakes applies.
     */
    static public int Max_coin = 1;
    static public float Anima_time = 1.2f;

    public CollectView(Context context) {
        this(context, null);
    }

    public CollectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        coin = BitmapFactory.decodeResource(getResources(), R.drawable.cunba_coin);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24);
        txPaint = new Paint();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // t is in seconds, so speeds are pixels per second whatever the frame rate.
                // onSizeChanged resets prevTime before starting, which keeps the first step small.
                long curTime = System.currentTimeMillis();
                float t = (curTime - prevTime) / 1000f;
                prevTime = curTime;
                for (int i = 0; i < flakes.size(); ++i) {
                    Collect flake = flakes.get(i);


                    // Phase 0 moves right at edgeSpeed along the top. Once x passes pointx, the
                    // label switches for good to phase 1 at the slower curveSpeed.
                    if (flake.type == 0) {
                        flake.x += flake.edgeSpeed * t;
                        flake.y = 0;
                        if (flake.x > flake.pointx) {
                            flake.type = 1;
                        }
                    } else {
                        flake.x += flake.curveSpeed * t;
                        // parabolic fall after passing pointx
                        flake.y = (flake.x - flake.pointx) * (flake.x - flake.pointx) * flake.curveFactor;
                    }
                    // text shrinks from size_start to size_end as it falls
                    flake.size = (int) ((flake.size_start - flake.size_end) * (getHeight() - DeviceUtils.dip2px(getContext(), 20) - flake.y) / (getHeight() - DeviceUtils.dip2px(getContext(), 20)) + flake.size_end);
                    // With times at 1, the label is removed on the first tick it sits below the
                    // view. The loop then stops, so later labels skip this tick.
                    if (flake.y > getHeight()) {
                        flake.times--;
                        if (flake.times == 0) {
                            flakes.remove(flake);
                            break;
                        }

                    }
                }
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration((int) (Anima_time * 1000));
    }

    public int getNumFlakes() {
        return numFlakes > Max_coin ? Max_coin : numFlakes;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label is drawn twice at the same spot: a gold fake-bold pass, then a white regular
        // pass on top, which leaves a gold rim. The baseline is y + size, so y marks roughly the
        // top of the text.
        for (int i = 0; i < flakes.size(); ++i) {
            Collect flake = flakes.get(i);
            txPaint.setTextSize(flake.size);
            txPaint.setAntiAlias(true);
            txPaint.setStrokeWidth(0);
            txPaint.setColor(Color.rgb(215, 157, 61));
            txPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            txPaint.setFakeBoldText(true);
            txPaint.setAlpha(flake.alpha);
            canvas.drawText(flake.text, flake.x, flake.y + flake.size, txPaint);
            txPaint.setTextSize(flake.size);
            txPaint.setAntiAlias(true);
            txPaint.setStrokeWidth(0);
            txPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            txPaint.setFakeBoldText(false);
            txPaint.setAlpha(flake.alpha);
            txPaint.setColor(Color.WHITE);
            canvas.drawText(flake.text, flake.x, flake.y + flake.size, txPaint);
        }

        // The frame rate is recomputed once more than a second has passed. For example, 70 frames
        // in 1.1 s gives about 63.6 fps.
        frames++;
        long curTime = System.currentTimeMillis();
        long delta = curTime - startTime;
        if (delta > 1000) {
            fps = (float) frames / ((float) delta / 1000f);
            fpsString = "fps: " + fps;
            startTime = curTime;
            frames = 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Positions were computed from the old width and height, so existing labels are dropped.
        flakes.clear();
        numFlakes = 0;
        animator.cancel();
        startTime = System.currentTimeMillis();
        prevTime = startTime;
        frames = 0;
        animator.start();
    }

    public void pause() {
        animator.cancel();
    }

    public void resume() {
        animator.start();
    }

    public void startAnima(int money) {
        // Labels still in flight are discarded and replaced by Max_coin new ones sized from the
        // current width and height. Labels added before the first layout are cleared by
        // onSizeChanged.
        if (flakes.size() != 0) {
            flakes.clear();
        }
        for (int i = 0; i < Max_coin; ++i) {
            flakes.add(Collect.createFlake(getContext(), getWidth(), getHeight(), "+" + money));
        }
    }
}
