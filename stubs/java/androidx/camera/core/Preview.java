// Stand-in for CameraX (androidx.camera:camera-core 1.0): the preview use case. The stand-in camera
// has no sensor stream; the frame it sees (CameraScene) is handed to the surface provider once
// the preview is bound.
package androidx.camera.core;

import android.graphics.Bitmap;

public class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview(int targetAspectRatio, int targetRotation) {
        super(targetAspectRatio, targetRotation);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (surfaceProvider != null && boundCamera != null) {
            surfaceProvider.onFrame(CameraScene.frame(targetAspectRatio));
        }
    }

    public interface SurfaceProvider {
        /** The frame the camera sees, to be shown. */
        void onFrame(Bitmap frame);
    }

    public static final class Builder {
        private int aspectRatio = AspectRatio.RATIO_4_3;
        private int rotation;

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Preview build() {
            return new Preview(aspectRatio, rotation);
        }
    }
}
