/*
 * Holds the state shared by the flashlight controllers: the context, the chosen camera id, a
 * volatile flag for whether a usable flash exists (true until a subclass clears it) and one for
 * whether the torch is lit.
 */
package com.xiaomi.xiaoailite.ai.operations.flashlight;

import android.content.Context;

abstract class BaseFlashlightController implements FlashlightController {
    protected Context context;
    protected String cameraId;
    // whether have flash unit
    protected volatile boolean available = true;
    // whether open flashlight
    protected volatile boolean flashlightEnabled;

    protected BaseFlashlightController(final Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isFlashLightEnabled() {
        return flashlightEnabled;
    }

    @Override
    public void release() {

    }
}
