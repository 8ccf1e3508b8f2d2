/*
 * Turns strong accelerometer readings into shake requests once the cost is known and no request is
 * running.
 */
package com.galmevik.pbank.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeSensorListener implements SensorEventListener {
    final ShakeFragment owner;
    
    ShakeSensorListener(ShakeFragment shakefragment) {
        owner = shakefragment;
    }
    
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    @Override
    public final void onSensorChanged(SensorEvent sensorevent) {
        int type = sensorevent.sensor.getType();
        float values[] = sensorevent.values;
        // Fires when any axis exceeds 17 in magnitude, so a reading of -18 on one axis is enough,
        // provided needCoins is non-zero and busy is false.
        if (type == Sensor.TYPE_ACCELEROMETER
                && (Math.abs(values[0]) > 17F || Math.abs(values[1]) > 17F || Math.abs(values[2]) > 17F)
                && owner.needCoins != 0 && !owner.busy) {
            owner.vibrator.vibrate(200L);
            // busy is set before the thread starts, so readings arriving meanwhile are ignored
            // until RockRequestRunnable clears it.
            owner.busy = true;
            (new Thread(owner.rockRunnable)).start();
        }
    }
}
