/*
 * Lazily creates one process-wide manager that picks a controller by Android version: the old
 * Camera API before Lollipop, setTorchMode from Marshmallow on, and a camera2 capture session on
 * Lollipop and Lollipop MR1. The public methods forward to that controller.
 */
package com.xiaomi.xiaoailite.ai.operations.flashlight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

public class FlashlightManager {

    @SuppressLint("StaticFieldLeak")
    private static FlashlightManager instance;

    private BaseFlashlightController controller;

    private FlashlightManager(final Context context) {
        initController(context);
    }

    private void initController(final Context context) {
        if (controller == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                controller = new LowVersionFlashlightController(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                controller = new HighVersionFlashlightController(context);
            } else {
                controller = new MiddleVersionFlashlightController(context);
            }
        }
    }

    /**
     * Only the first call's context reaches the controller; contexts passed to later calls are
     * ignored.
     */
    public static FlashlightManager getInstance(final Context context) {
        if (instance == null) {
            instance = new FlashlightManager(context);
        }
        return instance;
    }

    /**
     * The instance and its controller are kept after release(), so later calls reuse the same
     * controller.
     */
    public void release() {
        if (controller != null) {
            controller.release();
        }
    }

    public boolean setFlashLight(final boolean enable) {
        if (controller == null) {
            return false;
        }
        return controller.setFlashlight(enable);
    }

    public boolean switchFlashLight() {
        if (controller == null) {
            return false;
        }
        return controller.switchFlashlight();
    }

}
