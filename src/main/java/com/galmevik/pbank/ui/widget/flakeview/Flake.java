/*
 * Builds one particle sprite with a random start position, horizontal target, fall speed and spin,
 * all scaled to the given drawing area. The source image is scaled to 18dp once, and the scaled
 * copy is then shared by later flakes through a static cache.
 */
package com.galmevik.pbank.ui.widget.flakeview;

import android.content.Context;
import android.graphics.Bitmap;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.util.DeviceUtils;

import java.util.HashMap;

public class Flake {
    int width, height;
    float x, y;
    float x_end, y_end;
    Bitmap bitmap;
    float speed;
    float rotation;
    float rotationSpeed;
    int alpha;
    static HashMap<Integer, Bitmap> bitmapMap = new HashMap<>();

    static Flake createFlake(Context context, float xRange, float yRange, Bitmap bitmap) {
        Flake flake = new Flake();
        flake.width = DeviceUtils.dip2px(context, 18);
        flake.height = DeviceUtils.dip2px(context, 18);
        flake.alpha = 255;
        // With fewer than five income entries, x is drawn only from the first count/5 of the
        // width. For example, two entries, xRange 1000 and width 54 give x in [0, 346). With no
        // entries the range is negative, so x falls between -54 and 0.
        if (UserManager.getInstance().appIncomeList.size() < 5) {
            flake.x = (float) Math.random() * (UserManager.getInstance().appIncomeList.size() * xRange / 5 - flake.width);

        } else {
            flake.x = (float) Math.random() * (xRange - flake.width);
        }

        flake.y = (float) Math.random() * (yRange - flake.height);
        // x_end lands between a quarter and three quarters of xRange. Rotation starts in [-90, 90)
        // and rotationSpeed in [-45, 45).
        flake.x_end = (float) (xRange / 4 + 4 * xRange / 8 * Math.random());
        flake.speed = DeviceUtils.dip2px(context, 17) + ((float) Math.random() * 200);
        flake.rotation = ((float) Math.random() * 180) - 90;
        flake.rotationSpeed = ((float) Math.random() * 90) - 45;

        // scaled bitmaps are cached by width
        flake.bitmap = bitmapMap.get(flake.width);
        if (flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
            bitmapMap.put(flake.width, flake.bitmap);
        }

        return flake;
    }

}
