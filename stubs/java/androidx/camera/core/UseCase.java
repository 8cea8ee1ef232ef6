// Stand-in for CameraX (androidx.camera:camera-core 1.0): base of the use cases bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
    Camera boundCamera;
    final int targetAspectRatio;
    final int targetRotation;

    UseCase(int targetAspectRatio, int targetRotation) {
        this.targetAspectRatio = targetAspectRatio;
        this.targetRotation = targetRotation;
    }

    /** Called by ProcessCameraProvider when the use case is bound (camera) or unbound (null). */
    public void onBind(Camera camera) {
        boundCamera = camera;
    }
}
