/*
 * Keeps at most one open Camera in mTorchCamera, and only while the torch is lit. setFlashlight
 * applies the requested mode, while switchFlashlight reads the camera's current flash mode and
 * applies its opposite. Both methods hand the camera back to mTorchCamera when they turn the torch
 * on.
 */
package com.xiaomi.xiaoailite.ai.operations.flashlight;

import android.content.Context;
import android.hardware.Camera;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Path for versions before Lollipop, using the deprecated Camera API. Each call opens the camera
 * (or reuses the one kept while the torch is on), applies a flash mode and releases the camera in
 * finally unless the torch was turned on, because releasing the camera turns the torch off.
 */
class LowVersionFlashlightController extends BaseFlashlightController {
    private static final String TAG = "LowVersionController";

    @SuppressWarnings("deprecation")
    private Camera mTorchCamera;

    protected LowVersionFlashlightController(final Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean setFlashlight(final boolean enabled) {
        Camera mCamera = null;
        try {
            mCamera = mTorchCamera;
            // The field is cleared before anything can throw, so if a later step fails, the
            // finally block releases this camera and no stale reference is left behind.
            mTorchCamera = null;
            if (mCamera == null) {
                // Camera.open() opens the first back-facing camera and can return null or throw;
                // in either case the catch turns the failure into false.
                mCamera = Camera.open();
            }
            final Camera.Parameters parameters = mCamera.getParameters();
            Logger2.logDebug(TAG, "setFlashlight: enabled = " + enabled);
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            if (enabled) {
                mTorchCamera = mCamera;
                // Clearing the local keeps the finally block from releasing the camera that now
                // keeps the torch lit.
                mCamera = null;
            }
            return true;
        } catch (final Exception e) {
            Logger2.logDebug(TAG, "setFlashlight exception: " + e.toString());
            return false;
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean switchFlashlight() {
        Camera mCamera = null;
        try {
            mCamera = mTorchCamera;
            mTorchCamera = null;
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            final Camera.Parameters parameters = mCamera.getParameters();
            final String currMode = parameters.getFlashMode();
            Logger2.logDebug(TAG, "switchFlashlight: currMode = " + currMode);
            // Any mode other than torch, null included, turns the torch on: "torch" leads to off,
            // while "off" or null leads to torch.
            final boolean enable = !Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(currMode);
            parameters.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            if (enable) {
                mTorchCamera = mCamera;
                mCamera = null;
            }
            return true;
        } catch (final Exception e) {
            Logger2.logError(TAG, "switchFlashlight Exception ", e);
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return false;
    }
}
