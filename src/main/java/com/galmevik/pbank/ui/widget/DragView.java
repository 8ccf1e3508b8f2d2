/*
 * Draws a red square that the user can drag. A press counts only inside the square, and moves keep
 * the finger's offset from its corner. Only the union of the old and new squares is repainted.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevik.pbank.util.DeviceUtils;

public class DragView extends View {

	private static int WIDTH = 40;
	private static Paint paint = new Paint();// 图形画笔
	private Rect rect = new Rect(0, 0, WIDTH, WIDTH); // 图形方框
	private int deltaX;// 触摸点与方框x边界差值
	private int deltaY;// 触摸点与方框y边界差值

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// WIDTH is static, so each new DragView resets the size for all of them to 64 dp in
		// pixels.
		WIDTH = DeviceUtils.dip2px(context, 64.0F);
		rect = new Rect(0, 0, WIDTH, WIDTH);
		paint = new Paint();
		paint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(rect, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect dirty;
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		// 第一次触摸到屏幕，存储方框与触摸点之间x、y轴差值
		case MotionEvent.ACTION_DOWN:
			// 如果触摸点不在方框范围内，触摸无效
			if (!rect.contains(x, y))
				return false;
			else {
				// 存储方框与触摸点之间x、y轴差值
				deltaX = x - rect.left;
				deltaY = y - rect.top;
			}
			break;
		// 拖动过程中重绘图形
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			dirty = new Rect(rect);
			// 根据触摸点位置及图形与触摸点差值设置图形区域
			rect.left = x - deltaX;
			rect.top = y - deltaY;
			rect.right = rect.left + WIDTH;
			rect.bottom = rect.top + WIDTH;
			// Example with WIDTH 64: a move from (0,0,64,64) to (10,0,74,64) repaints only
			// (0,0,74,64).
			dirty.union(rect);
			invalidate(dirty);
			break;
		}
		return true;
	}
}
