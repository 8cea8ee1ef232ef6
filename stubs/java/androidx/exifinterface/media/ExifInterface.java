// Stand-in for AndroidX ExifInterface 1.1 (androidx.exifinterface, not served; SubsamplingScaleImageView reads an image's orientation with it): the platform's ExifInterface reads the file.
package androidx.exifinterface.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
