/*
 * Animates coin bitmaps that fall, drift sideways and spin across this view. An endless
 * ValueAnimator serves only as a frame clock. Its listener moves each Flake by the time since the
 * last frame, replaces any coin that has passed the bottom, and invalidates so that onDraw paints
 * each coin with its own matrix and alpha. The flake list is shared by the listener, onDraw and
 * addFlakes. onSizeChanged rebuilds the list and restarts the clock, and pause and resume stop and
 * start that clock.
 */
package com.galmevik.pbank.ui.widget.flakeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmevik.pbank.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 金币飘落动画：金币旋转着落下，落出底部后从顶部重新开始
 */
public class FlakeView extends View {

    Bitmap coin;
    /**
     * A synchronized list: each single call on it is locked.
     */
    List<Flake> flakes = Collections.synchronizedList(new ArrayList<Flake>());
    /**
     * Time of the last frame; resume and onSizeChanged reset it, so a paused period is not counted
     * as falling time.
     */
    long prevTime;
    /**
     * Its values from 0 to 1 are never read; the update callback serves only as a per-frame tick.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    Matrix matrix = new Matrix();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The spawner stops adding coins once getNumFlakes passes this.
     */
    static public int Max_coin = 15;

    public FlakeView(Context context) {
        this(context, null);
    }

    public FlakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlakeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        coin = BitmapFactory.decodeResource(getResources(), R.drawable.cunba_coin);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long curTime = System.currentTimeMillis();
                // Elapsed seconds since the last update, so movement follows wall-clock time.
                float t = (curTime - prevTime) / 1000f;
                prevTime = curTime;
                int height = getHeight();
                for (int i = 0; i < flakes.size(); ++i) {
                    Flake flake = flakes.get(i);
                    // Pixels fallen in this frame; for example, speed 200 px/s over 0.016 s gives
                    // 3.2.
                    float step = flake.speed * t;
                    // x drifts toward x_end so that it arrives there at the bottom edge.
                    float left = height - flake.y;
                    if (left > step) {
                        // The gap to x_end shrinks by step/left: with 10 px still to drift, a step
                        // of 5 and 100 px still to fall, x moves 0.5 px. When left is not above
                        // step, x stays as it is.
                        flake.x += (flake.x_end - flake.x) * step / left;
                    }
                    flake.y += step;
                    flake.rotation = flake.rotation + (flake.rotationSpeed * t);
                    if (flake.y > height) {
                        // A coin that fell out starts again above the top edge.
                        Flake next = Flake.createFlake(getContext(), getWidth(), getHeight(), coin);
                        // It starts one coin height above the top, so it slides into view instead
                        // of appearing inside it.
                        next.y = 0 - next.height;
                        flakes.set(i, next);
                    }
                }
                invalidate();
            }
        });
        // The infinite repeat keeps frames coming until pause or onSizeChanged cancels the
        // animator.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
    }

    public int getNumFlakes() {
        return flakes.size();
    }

    public void addFlakes(int quantity) {
        for (int i = 0; i < quantity; ++i) {
            // Coins placed before layout, when the size is still 0, are placed again by
            // onSizeChanged.
            flakes.add(Flake.createFlake(getContext(), getWidth(), getHeight(), coin));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < flakes.size(); ++i) {
            Flake flake = flakes.get(i);
            // Rotated about the coin's centre, then moved to its place.
            matrix.setTranslate(-flake.width / 2, -flake.height / 2);
            matrix.postRotate(flake.rotation);
            matrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
            paint.setAlpha(flake.alpha);
            canvas.drawBitmap(flake.bitmap, matrix, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Coins placed for the old size are placed again for the new one; the count stays.
        int count = flakes.size();
        flakes.clear();
        addFlakes(count);
        // Cancel followed by start restarts the clock even if it was running, and resetting
        // prevTime makes the first frame's t close to zero.
        animator.cancel();
        prevTime = System.currentTimeMillis();
        animator.start();
    }

    public void pause() {
        animator.cancel();
    }

    public void resume() {
        prevTime = System.currentTimeMillis();
        animator.start();
    }
}
