package com.xiaomi.xiaoailite.ai.operations.flashlight;

import android.content.Context;
import android.hardware.Camera;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Path for versions before Lollipop, using the deprecated Camera API. Each call opens the camera,
 * applies a flash mode and releases the camera in finally, so no call keeps the device open.
 */
class LowVersionFlashlightController extends BaseFlashlightController {
    private static final String TAG = "LowVersionController";

    protected LowVersionFlashlightController(final Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean setFlashlight(final boolean enabled) {
        Camera mCamera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera. The resulting
            // NullPointerException is caught and reported as false.
            mCamera = Camera.open();
            final Camera.Parameters parameters = mCamera.getParameters();
            Logger2.logDebug(TAG, "setFlashlight: enabled = " + enabled);
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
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
            mCamera = Camera.open();
            final Camera.Parameters parameters = mCamera.getParameters();
            // The toggle reads the current mode from the camera itself, not from
            // flashlightEnabled, which this class does not update.
            final String currMode = parameters.getFlashMode();
            Logger2.logDebug(TAG, "switchFlashlight: currMode = " + currMode);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(currMode) ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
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
