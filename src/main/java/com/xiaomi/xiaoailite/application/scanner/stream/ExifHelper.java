/*
 * Turns a picture's EXIF orientation tag into a clockwise rotation in degrees, reading from a file
 * path or a content Uri. Both entry points copy at most the first 64 KB into a buffer through
 * readHead, let ExifInterface parse that buffer through ByteBufferInputStream, and turn any read
 * or parse failure into 0 with a warning log.
 */
package com.xiaomi.xiaoailite.application.scanner.stream;

import android.media.ExifInterface;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads how far a picture must be turned clockwise to stand upright, from its EXIF orientation
 * tag. Only the head of the file is read: the EXIF block sits in the first 64 KB of a JPEG.
 */
public final class ExifHelper {
    private static final String TAG = "ExifHelper";
    private static final int EXIF_HEAD_BYTES = 64 * 1024;

    private ExifHelper() {
    }

    /**
     * @return 0, 90, 180 or 270; 0 when the picture can't be read or carries no orientation
     */
    public static int getOrientation(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            return getOrientation(readHead(in));
        } catch (IOException | ScanException e) {
            Logger2.w(TAG, "getOrientation(" + filePath + "): " + e);
            return 0;
        }
    }

    public static int getOrientation(Uri uri) {
        try (InputStream in = Utils.getApp().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new ScanException("no stream for " + uri);
            }
            return getOrientation(readHead(in));
        } catch (IOException | ScanException | RuntimeException e) {
            Logger2.w(TAG, "getOrientation(" + uri + "): " + e);
            return 0;
        }
    }

    private static ByteBuffer readHead(InputStream in) throws IOException, ScanException {
        byte[] head = new byte[EXIF_HEAD_BYTES];
        int length = 0;
        // Reads until the buffer is full or read returns no bytes, so a file shorter than 64 KB
        // yields just its own length.
        for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
            length += n;
        }
        if (length == 0) {
            throw new ScanException("empty picture");
        }
        return ByteBuffer.wrap(head, 0, length);
    }

    private static int getOrientation(ByteBuffer head) throws IOException {
        ExifInterface exif = new ExifInterface(new ByteBufferInputStream(head));
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            // Mirrored tags map to the rotation they contain: transpose to 90, flip vertical to
            // 180, transverse to 270; flip horizontal and unknown values fall to 0, as no
            // mirroring is undone.
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }
}
