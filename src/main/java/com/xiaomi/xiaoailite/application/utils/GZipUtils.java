/*
 * Turns data into compact forms: a bitmap into one-line Base64 text of its WebP encoding, and a
 * string into gzip-compressed UTF-8 bytes. Neither method keeps state, and for missing input they
 * return "" and null.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {

    private static final String TAG = "GZipUtils";

    public static String bitmap2StrByBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // WEBP at quality 75 gives up some image detail for a smaller size; NO_WRAP below keeps
        // the Base64 text free of line breaks.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 75, bos);
        byte[] imageBytes = bos.toByteArray();
        com.github.piasy.biv.utils.IOUtils.closeQuietly(bos);
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    public static byte[] compress(String data) {
        // Null or empty input gives null, not an empty array, so callers must handle null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;
        try {
            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
            // Closing the gzip stream before reading the buffer finishes compression and writes
            // the gzip trailer; reading first would yield an incomplete stream.
            com.github.piasy.biv.utils.IOUtils.closeQuietly(gzip);
            return out.toByteArray();
        } catch (Exception e) {
            // On failure the warning is logged and null is returned, the same result as for empty
            // input.
            Logger2.logWarn(TAG, "compress exception: " + e.toString());
        }
        return null;
    }

}
