package com.xiaomi.xiaoailite.ai.operations.flashlight;

/**
 * Contract for one flashlight backend. FlashlightManager picks the implementation by API level.
 */
interface FlashlightController {
    /**
     * whether has flashlight unit
     *
     * @return true if flashlight unit has been found, otherwise false
     */
    boolean isAvailable();

    /**
     * whether open flashlight
     *
     * @return true for flashlight turn on, otherwise false
     */
    boolean isFlashLightEnabled();

    /**
     * set flashlight state, to change the current state of flashlight. if want to release it's better execute this
     * before release; for example: when you turn on flashlight and want to go back, using this will close it.
     *
     * @param enabled flashlight state which want set.
     * @return if set flashlight success, return true
     */
    boolean setFlashlight(final boolean enabled);


    /**
     * Do switch flashlight action
     *
     * @return if switch flashlight success, return true
     */
    boolean switchFlashlight();

    /**
     * Frees the camera resources held by the controller. The base version does nothing.
     */
    void release();
}
