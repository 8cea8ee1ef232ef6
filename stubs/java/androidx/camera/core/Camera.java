// Stand-in for CameraX (androidx.camera:camera-core 1.0): the camera a lifecycle is bound to.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();
}
