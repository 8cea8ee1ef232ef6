/*
 * Drives the torch through CameraManager.setTorchMode on Marshmallow and later, without opening
 * the camera. initialize() finds the flash camera and registers availability and torch callbacks.
 * Those callbacks keep the available and flashlightEnabled flags in step with changes made by the
 * system or other apps, and setFlashlight and switchFlashlight read and write the same flags.
 */
package com.xiaomi.xiaoailite.ai.operations.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.xiaomi.xiaoailite.utils.log.Logger2;

@RequiresApi(api = Build.VERSION_CODES.M)
class HighVersionFlashlightController extends CameraCompatController {
    private static final String TAG = "HighVersionController";

    protected HighVersionFlashlightController(final Context context) {
        super(context);
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        if (TextUtils.isEmpty(cameraId)) {
            available = false;
        } else {
            available = true;
            // new Handler() binds to the calling thread's Looper, so the constructor must run on a
            // thread that has one, and the callbacks arrive there.
            final Handler handler = new Handler();
            if (cameraManager != null) {
                cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
                cameraManager.registerTorchCallback(torchCallback, handler);
            }
        }
    }

    @Override
    public boolean setFlashlight(final boolean enabled) {
        // The cached flag is checked first, so asking for the current state succeeds without
        // touching the camera; for example, setFlashlight(true) while the torch is lit returns
        // true at once.
        if (flashlightEnabled == enabled) {
            return true;
        }

        if (TextUtils.isEmpty(cameraId) || !isAvailable()) {
            return false;
        }

        synchronized (this) {
            try {
                if (cameraManager != null) {
                    cameraManager.setTorchMode(cameraId, enabled);
                }
                // The flag is set here as well as in onTorchModeChanged, so a switch made right
                // after this call already sees the new state.
                flashlightEnabled = enabled;
                return true;
            } catch (final CameraAccessException e) {
                Logger2.logError(TAG, "Couldn't set torch mode : " + e.toString());
            } catch (final Throwable ignore) {
                Logger2.logError(TAG, "setFlashlight exception : " + ignore.toString());
            }
            return false;
        }

    }

    @Override
    public boolean switchFlashlight() {
        // Toggles from the cached flag, which the torch callback keeps current even when another
        // app changed the torch.
        return setFlashlight(!flashlightEnabled);
    }

    private final CameraManager.AvailabilityCallback availabilityCallback =
            new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(final String cameraId) {
                    if (TextUtils.equals(cameraId, HighVersionFlashlightController.this.cameraId)) {
                        available = true;
                    }
                }

                @Override
                public void onCameraUnavailable(final String cameraId) {
                    if (TextUtils.equals(cameraId, HighVersionFlashlightController.this.cameraId)) {
                        available = false;
                    }
                }
            };

    private final CameraManager.TorchCallback torchCallback =
            new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(final String cameraId, final boolean enabled) {
                    // A torch mode change on this camera shows the torch is usable, so
                    // availability is restored along with the new state.
                    if (TextUtils.equals(cameraId, HighVersionFlashlightController.this.cameraId)) {
                        available = true;
                        flashlightEnabled = enabled;
                    }
                }

                @Override
                public void onTorchModeUnavailable(final String cameraId) {
                    if (TextUtils.equals(cameraId, HighVersionFlashlightController.this.cameraId)) {
                        available = false;
                    }
                }
            };

}
