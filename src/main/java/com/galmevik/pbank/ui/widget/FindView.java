/*
 * Draws one bitmap circling a point inside the view. FindImg holds the position, radius and
 * angular speed, and onSizeChanged sizes it from the view width. On each tick the repeating
 * ValueAnimator advances the angle by real elapsed time and calls invalidate, and onDraw then
 * paints the bitmap at the new point. onSizeChanged cancels the animator, so resume or startAnima
 * must be called afterwards to run it.
 */
package com.galmevik.pbank.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.galmevik.pbank.R;

public class FindView extends View {
	Bitmap image;
	FindImg findimg;
	ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
	long startTime, prevTime;
	int frames = 0;
	float fps = 0;
	Matrix matrix = new Matrix();

	public FindView(Context context) {
		this(context, null);
	}

	public FindView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FindView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		image = BitmapFactory.decodeResource(getResources(),
				R.drawable.ceyice_testing);
		findimg = new FindImg(this, image);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long curTime = System.currentTimeMillis();
				// Seconds since the last tick; at 180 degrees per second a 16 ms frame adds 2.88
				// degrees, so a full turn takes 2 s at any frame rate.
				float elapsed = (float) (curTime - prevTime) / 1000f;
				prevTime = curTime;
				findimg.angle += elapsed * findimg.speed; // 角度
				// Centre (R, R), radius r; the +90 degrees puts angle 0 at (R, R - r), straight
				// above the centre.
				findimg.x = findimg.R - (float) (findimg.r * Math.cos(Math.PI
						* (findimg.angle + 90f) / 180f));
				// With a 220 px wide view, R = 110 and r = 40: angle 0 gives (110, 70) and angle
				// 90 gives (150, 110), so the image turns clockwise on screen.
				findimg.y = findimg.R - (float) (findimg.r * Math.sin(Math.PI
						* (findimg.angle + 90f) / 180f));
				invalidate();
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(2000); // 2秒一个周期
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Offsets by half the image size so the bitmap's centre, not its top-left corner, lands on
		// (x, y).
		matrix.setTranslate(-findimg.width / 2, -findimg.height / 2);
		matrix.postTranslate(findimg.x, findimg.y);
		canvas.drawBitmap(findimg.bitmap, matrix, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		animator.cancel();
		startTime = System.currentTimeMillis();
		prevTime = startTime;
		frames = 0;
		// Every size is derived from the width alone, and the bitmap is rescaled from the original
		// decoded image each time.
		findimg.upInfo(getContext(), getWidth(), getHeight(), image);
	}

	public void pause() {
		animator.cancel();
	}

	public void resume() {
		animator.start();
	}

	public void startAnima() {
		animator.cancel();
		animator.start();
	}
}
