/*
 * Holds the state of one flying text label and sets its starting values: a large size that will
 * shrink, a start at the left edge, and the constants the view's update loop uses for a straight
 * run followed by a parabolic drop.
 */
package com.galmevik.pbank.ui.widget.flakeview2;

import android.content.Context;

import com.galmevik.pbank.util.DeviceUtils;

public class Collect {

    float x, y;
    float x_end, y_end;
    String text;
    int size;
    int alpha;
    int size_start, size_end;//文字的大小

    float edgeSpeed;
    float curveSpeed;
    float pointx;
    float curveFactor;
    float arcScale, controlYSquared;
    float controlY, controlX;

    int times = 1;//飞行次数
    int type = 0;//0 匀速， 1 加速度


    static Collect createFlake(Context context, float xRange, float yRange, String text) {
        Collect flake = new Collect();
        flake.alpha = 255;
        flake.edgeSpeed = DeviceUtils.dip2px(context, 90);
        flake.curveSpeed = DeviceUtils.dip2px(context, 70);
        flake.size_start = DeviceUtils.dip2px(context, 58);
        flake.size_end = DeviceUtils.dip2px(context, 22);
        flake.size = flake.size_start;
        flake.y = yRange / 4;
        flake.x = 0;
        flake.text = text;
        flake.pointx = (float) (xRange * 0.11);
        // pointx is 0.11 of the width, so curveFactor makes the drop reach yRange at x = 0.4 of
        // the width. For example, 1000 by 800 gives pointx 110 and curveFactor 800/290/290 ≈
        // 0.0095.
        flake.curveFactor = (float) (yRange / (xRange * 0.4 - flake.pointx) / (xRange * 0.4 - flake.pointx));

        flake.controlX = flake.pointx;
        flake.controlY = (float) (yRange / 2 * 1.4);
        flake.arcScale = xRange * xRange / 16;
        flake.controlYSquared = flake.controlY * flake.controlY;
        flake.times = 1;
        return flake;
    }

}
