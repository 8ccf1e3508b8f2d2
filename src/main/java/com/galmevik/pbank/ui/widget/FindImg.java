package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.galmevik.pbank.util.DebugLog;

class FindImg {
	final FindView view;
	float x; // 图片坐标x
	float y; // 图片坐标y
	float speed;// 速度
	float angle;// 角度
	float r;// 半径
	float R;// 方向半径
	int width; // 图片宽
	int height; // 图片高

	Bitmap bitmap;

	FindImg(FindView view, Bitmap source) {
		this.view = view;
		x = 0f;
		y = 0f;
		speed = 0f;// 速度
		angle = 0f;// 角度
		r = 0f;// 半径
		R = 0f;// 方向半径
		width = 0; // 图片宽
		height = 0; // 图片高
		// A 100x100 copy serves until upInfo rescales from the view width.
		bitmap = Bitmap.createScaledBitmap(source, 100, 100, true);
	}

	public void upInfo(Context context,float xRange, float yRange, Bitmap bmp) {
        DebugLog.log();
		// The width alone sets every size, e.g. width 440 gives a 280x280 image, r 80 and centre
		// 220.
		this.width = (int) (xRange * 7f / 11f);// 图片宽
		this.height = (int) (xRange * 7f / 11f);// 图片高
		this.r = xRange * 2f / 11f;// 半径
		// At 180 degrees per second one turn takes 2 seconds.
		this.speed = 180f;// 速度 s角度/秒
		bitmap = Bitmap.createScaledBitmap(bmp, width, height, true);
		R = xRange / 2f;// 方向半径
		angle = 0;// 角度
		x = R - (float) (r * Math.cos(Math.PI * (angle + 90f) / 180f));
		y = R - (float) (r * Math.sin(Math.PI * (angle + 90f) / 180f));
	}

}
