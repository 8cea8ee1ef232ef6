// Stand-in for the camera hardware behind CameraX: what the back lens sees. The setting
// "camerax.scene" (a system property) names an image file standing for the scene; without it the
// lens sees darkness (a black frame of the asked aspect ratio).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

final class CameraScene {
    static final String SCENE_PROPERTY = "camerax.scene";

    private CameraScene() {
    }

    private static File sceneFile() {
        String path = System.getProperty(SCENE_PROPERTY);
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? file : null;
    }

    static Bitmap frame(int aspectRatio) {
        File scene = sceneFile();
        Bitmap bitmap = scene == null ? null : BitmapFactory.decodeFile(scene.getPath());
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1200, aspectRatio == AspectRatio.RATIO_16_9 ? 2133 : 1600, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        }
        return bitmap;
    }

    /** Writes what the lens sees as a JPEG: the scene file as it is (with its EXIF), or a frame. */
    static void capture(int aspectRatio, File output) throws IOException {
        File scene = sceneFile();
        if (scene != null) {
            Files.copy(scene.toPath(), output.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        try (OutputStream out = new FileOutputStream(output)) {
            frame(aspectRatio).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
