package com.xiaomi.xiaoailite.application.scanner.translate;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns accelerometer readings into the way the phone is held: 0 upright, 90 turned clockwise (top
 * to the right), 180 upside down, 270 turned counter-clockwise. The callback hears only changes;
 * readings while the phone lies flat are skipped.
 */
public abstract class OrientationChangeListener implements SensorEventListener {
    private int orientation = -1;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // Lying flat: gravity is mostly along z and the angle in the screen plane means nothing.
        if ((x * x + y * y) * 4 < z * z) {
            return;
        }
        int degrees = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
        degrees = ((degrees % 360) + 360) % 360;
        int snapped = ((degrees + 45) / 90 * 90) % 360;
        if (snapped != orientation) {
            orientation = snapped;
            onOrientationChanged(snapped);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    protected abstract void onOrientationChanged(int orientation);
}
