/*
 * Static image helpers for the scanner: resolving a picture Uri to a readable file path, naming
 * output JPEG files, and rotating, saving and releasing bitmaps. Content Uris without a file path
 * column are copied into the output directory so callers still get a path to read.
 */
package com.xiaomi.xiaoailite.application.scanner.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ImageUtil {

    private static final String TAG = "ImageUtil";

    private static final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS";
    private static final String JPG_EXTENSION = ".jpg";

    /**
     * 确保文件存在父目录
     * @param file 文件路径
     * @return 目录是否存在(若不存在递归创建)
     */
    private static boolean ensureParentDirectory(String file){
        // A parent that exists but is a plain file yields false; otherwise missing directories are
        // created by mkdirs, whose result is returned.
        File parentFile = new File(file).getParentFile();
        if (parentFile.exists()) {
            return parentFile.isDirectory();
        }

        return parentFile.mkdirs();
    }

    /**
     * 创建图片文件
     * @param outputDirectory 输出目录
     * @return 图片文件
     */
    public static File createFile(File outputDirectory) {
        // Only builds the name, a timestamp down to the millisecond plus .jpg, inside the given
        // directory; nothing is created on disk here.
        String fileName = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
                .format(System.currentTimeMillis()) + JPG_EXTENSION;
        return new File(outputDirectory, fileName);
    }

    /**
     * if uri is a local file address return path.
     * @param uri uri
     * @return file path
     */
    public static String getFilePathFromUri(Uri uri) {
        InputStream inputStream = null;
        Cursor cursor = null;
        String filePath = null;
        try {
            if (uri == null) {
                Logger2.w(TAG, "getFilePathFromUri: uri is null");
                return null;
            }
            String scheme = uri.getScheme();
            // file Uris give their path directly and content Uris are queried; any other scheme
            // returns null.
            if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Context context = VAApplication.getContext();
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The DATA column holds a file path when the provider supplies one.
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index != -1) {
                        filePath = cursor.getString(index);
                    } else if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME) != -1) {
                        File file = ImageUtil.createFile(ImageUtil.getOutputDirectory());
                        inputStream = context.getContentResolver().openInputStream(uri);
                        boolean ret = FileIOUtils.writeFileFromIS(file, inputStream);
                        filePath = ret ? file.getAbsolutePath() : null;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the method returns the filePath set so far, null if
            // none; cursor and stream are closed in every case.
            Logger2.w(TAG, "getFilePathFromUri exception: " + e.toString());
        } finally {
            CloseUtils.closeIOQuietly(cursor);
            CloseUtils.closeIOQuietly(inputStream);
        }
        return filePath;
    }

    public static File getOutputDirectory() {
        return AndroidRHelper.Storage.getExternalStorageDirectory();
    }


    /**
     * Ignores null and leaves already recycled bitmaps alone, so repeated calls do nothing.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    /**
     * Returns a new bitmap turned by angle degrees with filtering; the source bitmap is neither
     * changed nor recycled.
     */
    public static Bitmap rotateImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix(); // 图片旋转矩阵
        matrix.postRotate(angle);
        return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存图片
     * @param bitmap 图片
     * @param path 路径
     * @param recycle 回收
     * @return 是否成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean recycle) {
        if (bitmap == null) {
            Logger2.e(TAG, "saveBitmap: bitmap=null, path=" + path);
            return false;
        }
        // A null path or a parent directory that cannot be made fails early, still honoring
        // recycle.
        if ((path == null) || !ensureParentDirectory(path)) {
            Logger2.e(TAG, "saveBitmap: failed to create parent directory for file: " + path);
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);

            // Always JPEG at quality 100, whatever the path's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            // The finally block still runs after this return, so recycling and closing the stream
            // happen on success as well as on failure.
            return true;
        } catch (Exception e) {
            Logger2.e(TAG, "saveBitmap: exception " + e.getMessage());
        } finally {
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            CloseUtils.closeIOQuietly(fos);
        }
        return false;
    }

}
