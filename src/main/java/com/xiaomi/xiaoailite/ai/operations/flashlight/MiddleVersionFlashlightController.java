/*
 * Turns the torch on or off on Lollipop devices by opening the flash camera with camera2 and
 * sending a single capture request. Two flags decide the action once the session is ready:
 * switchRequested makes updateFlashMode toggle the mode that the preview template reports, and
 * desiredState asks for a fixed state. cameraDevice, captureSession, surface and surfaceTexture
 * are held together and torn down together by release(), which also clears switchRequested and
 * flashlightEnabled.
 */
package com.xiaomi.xiaoailite.ai.operations.flashlight;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Path for API 21–22. It opens the camera, builds a capture session on an offscreen SurfaceTexture
 * and sends one request with the wanted flash mode. Every step is asynchronous and chained through
 * callbacks: openCamera, onOpened, createSession, onConfigured, then updateFlashMode. The torch stays
 * lit only while that camera and its session stay open, so they are kept until it is turned off.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class MiddleVersionFlashlightController extends CameraCompatController {
    private static final String TAG = "MiddleVersionController";
    /**
     * Set in onOpened and kept while the torch is lit; null when no camera is held.
     */
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private Surface surface;
    private Handler handler;
    private SurfaceTexture surfaceTexture;
    // 标记是否需要 SwitchFlashlight
    private boolean switchRequested = false;
    /**
     * Target state for setFlashlight. updateFlashMode reads it only when switchRequested is false,
     * and release() leaves it unchanged.
     */
    private boolean desiredState = false;

    protected MiddleVersionFlashlightController(final Context context) {
        super(context);
        initialize();
    }

    private Size findPreviewSize(final String cameraId) throws CameraAccessException {
        final CameraCharacteristics c = cameraManager.getCameraCharacteristics(cameraId);
        final StreamConfigurationMap map = c.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size size = null;
        final Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
        if (outputSizes != null && outputSizes.length != 0) {
            size = outputSizes[0];
            // Moves to any size that is no larger than the current pick in both width and height.
            // For example, 1920x1080, 640x480, 1280x720 ends at 640x480, but 720x400 arriving
            // after 640x480 does not replace it, because its width is larger.
            for (final Size s : outputSizes) {
                if (size.getWidth() >= s.getWidth()
                        && size.getHeight() >= s.getHeight()) {
                    size = s;
                }
            }
        }
        // Reached when the camera lists no SurfaceTexture sizes; createSession catches this
        // exception and releases.
        if (size == null) {
            throw new IllegalStateException(
                    "Camera " + cameraId + " doesn't support any outputSize.");
        }
        return size;
    }

    private boolean openCamera() {
        // Without the CAMERA permission, no open is attempted and the caller gets false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            if (cameraManager != null) {
                // Only starts the asynchronous open, so true means the request was sent, not that
                // the torch changed; the outcome arrives later through cameraStateCallback.
                cameraManager.openCamera(cameraId, cameraStateCallback, handler);
            }
        } catch (final CameraAccessException e) {
            Logger2.logError(TAG, "access camera exception : " + e.toString());
            // release() clears any half-built state and the switch flag, so the next request
            // starts from a closed camera.
            release();
            return false;
        } catch (final SecurityException e) {
            Logger2.logError(TAG, "The System will reject the camera permission and not open camera: " + e.toString());
            release();
            return false;
        } catch (final Throwable ignore) {
            Logger2.logError(TAG, "Couldn't open the camera use the cameraId by the CameraManager: " + ignore.toString());
            release();
            return false;
        }
        return true;
    }

    private void createSession() {
        try {
            // The offscreen texture only gives the session an output target, and its buffer size
            // must be one the camera lists, so it comes from findPreviewSize.
            surfaceTexture = new SurfaceTexture(0, false /* singleBufferMode */);
            final Size size = findPreviewSize(cameraDevice.getId());
            surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            surface = new Surface(surfaceTexture);

            final List<Surface> surfaces = new ArrayList<>(1);
            surfaces.add(surface);
            cameraDevice.createCaptureSession(surfaces, sessionStateCallback, handler);
        } catch (final Exception e) {
            release();
        }
    }

    /**
     * Flips the flash mode that the preview template reports. When no toggle was requested, it
     * stops early if that mode already matches desiredState. Every path but a torch turned on,
     * including exceptions, ends in release().
     */
    private void updateFlashMode() {
        try {
            final CameraDevice cam = cameraDevice;
            final CaptureRequest.Builder b = cam.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW);
            b.addTarget(surface);
            final CaptureRequest r = b.build();

            // The current mode is read from a fresh preview-template request rather than from the
            // hardware, and a null mode ends the attempt through release().
            Integer currentFlashMode = r.get(CaptureRequest.FLASH_MODE);
            if (currentFlashMode == null) {

                release();
                return;
            }

            // For example, with switchRequested false and desiredState true, a template mode of
            // off goes to the else branch and sets torch; with desiredState false, the same mode
            // ends in release().
            if (currentFlashMode == CaptureRequest.FLASH_MODE_TORCH) {
                // turn off
                if (!switchRequested && desiredState) {
                    release();
                    return;
                }
                b.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            } else {
                // turn on
                if (!switchRequested && !desiredState) {
                    release();
                    return;
                }
                b.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            }
            final CaptureRequest request = b.build();
            final CameraCaptureSession session = captureSession;
            // The capture is queued without a callback, so the flags change as soon as it is sent.
            session.capture(request, null /* callback */, handler);
            if (currentFlashMode != CaptureRequest.FLASH_MODE_TORCH) {
                // The torch was just turned on: its camera and session stay open.
                flashlightEnabled = true;
                return;
            }
        } catch (final Throwable ignore) {
            Logger2.logDebug(TAG, "updateFlashlight fail: " + ignore.toString());
        }
        release();
    }

    @Override
    public void initialize() {
        super.initialize();
        if (TextUtils.isEmpty(cameraId)) {
            available = false;
        } else {
            // The camera callbacks all run on the Looper of the constructing thread. available
            // keeps its initial true when a camera was found.
            handler = new Handler();
            if (cameraManager != null) {
                cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
            }
        }
    }

    @Override
    public void release() {
        try {
            // Closing the device turns the torch off. The session, surface and texture are then
            // released and nulled, so a later open starts fresh.
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            switchRequested = false;
            flashlightEnabled = false;
        } catch (final Exception ignore) {
            // no operation
        }
    }

    @Override
    public boolean setFlashlight(final boolean enabled) {
        // While the torch is lit its camera is held (and so reported unavailable); closing the
        // camera turns the torch off.
        if (flashlightEnabled) {
            // For example, setFlashlight(false) while the torch is lit closes the camera and
            // returns true; setFlashlight(true) while lit does nothing and returns true.
            if (!enabled) {
                release();
            }
            return true;
        }
        if (TextUtils.isEmpty(cameraId) || !isAvailable()) {
            return false;
        }
        // desiredState is consumed later in updateFlashMode, so a true result only means the
        // camera open was requested.
        desiredState = enabled;
        return openCamera();
    }

    @Override
    public boolean switchFlashlight() {
        // A lit torch is known from the flag alone, so turning it off only means closing the
        // camera; no session is needed.
        if (flashlightEnabled) {
            release();
            return true;
        }
        if (TextUtils.isEmpty(cameraId) || !isAvailable()) {
            return false;
        }

        // Set before openCamera so that updateFlashMode, reached through the callbacks, toggles
        // the mode instead of matching desiredState.
        switchRequested = true;
        if (!openCamera()) {
            // Reset here because no callback will run to consume it; on the asynchronous failure
            // paths, release() clears it.
            switchRequested = false;
            return false;
        }
        return true;
    }

    private final CameraManager.AvailabilityCallback availabilityCallback =
            new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(final String cameraId) {
                    // This controller's own open also flips this flag, which is why setFlashlight
                    // and switchFlashlight test flashlightEnabled before isAvailable().
                    if (TextUtils.equals(cameraId, MiddleVersionFlashlightController.this.cameraId)) {
                        available = true;
                    }
                }

                @Override
                public void onCameraUnavailable(final String cameraId) {
                    if (TextUtils.equals(cameraId, MiddleVersionFlashlightController.this.cameraId)) {
                        available = false;
                    }
                }
            };

    private final CameraDevice.StateCallback cameraStateCallback =
            new CameraDevice.StateCallback() {

                @Override
                public void onOpened(final CameraDevice camera) {
                    // The device is stored before createSession so that release() can close it if
                    // session setup fails.
                    cameraDevice = camera;
                    createSession();
                }

                @Override
                public void onDisconnected(final CameraDevice camera) {
                    // Only the device this controller still holds triggers release; a disconnect
                    // for one already released is ignored.
                    if (cameraDevice == camera) {
                        release();
                    }
                }

                @Override
                public void onError(final CameraDevice camera, final int error) {
                    Logger2.logError(TAG, "Camera error: camera = " + camera + ", " + "error = " + error);
                    release();
                }
            };

    private final CameraCaptureSession.StateCallback sessionStateCallback =
            new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(final CameraCaptureSession session) {
                    // The session is stored before updateFlashMode, which sends its capture
                    // through captureSession.
                    captureSession = session;
                    updateFlashMode();
                }

                @Override
                public void onConfigureFailed(final CameraCaptureSession session) {
                    Logger2.logError(TAG, "Configure failed.");
                    release();
                }
            };

}
