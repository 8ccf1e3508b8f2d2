/*
 * Holds the state of one rising text message that YaoView moves, fades and draws on each animation
 * tick.
 */
package com.galmevik.pbank.ui.widget.yaoyiyaotoast;

import android.content.Context;

import com.galmevik.pbank.util.DeviceUtils;

public class YaoResult {
    float height;
    float y;
    float speed;
    String msg;
    int alpha;
    // 上升次数
    int times = 1;

    /**
     * Starts the message at the bottom edge (y equals the container height), fully opaque and
     * rising 100 dp per second. Its height matches YaoView's 33 sp text size.
     */
    static YaoResult createFlake(Context context, float containerWidth, float containerHeight, String msg) {
        YaoResult yaoFlake = new YaoResult();
        yaoFlake.alpha = 255;
        yaoFlake.y = containerHeight;
        yaoFlake.speed = DeviceUtils.dip2px(context, 100);
        yaoFlake.msg = msg;
        yaoFlake.height = DeviceUtils.spToPx(context, 33f);
        return yaoFlake;
    }
}
