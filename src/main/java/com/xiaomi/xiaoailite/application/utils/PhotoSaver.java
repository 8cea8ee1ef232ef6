package com.xiaomi.xiaoailite.application.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.github.piasy.biv.utils.IOUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.share.ShareHelper;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

@Metadata(bv = {1, 0, 3}, d1 = {"\0>\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0012\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0006\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH\u0002J\u0010\u0010\u0006\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u0004H\u0002J\u0010\u0010\t\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH\u0002J\b\u0010\n\u001a\u00020\u0004H\u0002J\u0016\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0007\u001a\u00020\u0004J \u0010\u000b\u001a\u00020\f2\u0006\u0010\u000f\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\b2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011J\u0018\u0010\u0012\u001a\u00020\u00132\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0007\u001a\u00020\u0004H\u0003J$\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\b2\n\b\u0002\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0003J\u0018\u0010\u0015\u001a\u00020\u00132\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0007\u001a\u00020\u0004H\u0002J$\u0010\u0015\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\b2\n\b\u0002\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0002J\u0018\u0010\u0016\u001a\u00020\u00132\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0007\u001a\u00020\u0004H\u0003J \u0010\u0016\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0010\u001a\u00020\u0011H\u0003J$\u0010\u0017\u001a\u000e\u0012\u0004\u0012\u00020\u0011\u0012\u0004\u0012\u00020\u00130\u00182\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0007\u001a\u00020\u0004H\u0002J,\u0010\u0017\u001a\u000e\u0012\u0004\u0012\u00020\u0011\u0012\u0004\u0012\u00020\u00130\u00182\u0006\u0010\u0014\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\b2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0019"}, d2 = {"Lcom/xiaomi/xiaoailite/application/utils/PhotoHelper;", "", "()V", "NAME_DIR", "", "TAG", "appendPhotoSuffix", "imageType", "Lcom/blankj/utilcode/util/ImageUtils$ImageType;", "convertImageType", "getSaveImagePath", "saveImage", "", "bytes", "", "fileName", "currentImageFile", "Ljava/io/File;", "saveImageAboveAndroidQ", "", "originFileName", "saveImageBelowAndroidQ", "saveImageIntoGallery", "saveSharedPhoto", "Lkotlin/Pair;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class PhotoSaver {
    private static final String TAG = "PhotoHelper";
    public static final com.xiaomi.xiaoailite.application.utils.PhotoSaver INSTANCE;
    private static final String ALBUM_NAME = "SelteTo";

    private PhotoSaver() {
    }

    public final void saveImage(String fileName, ImageUtils.ImageType imageType, File file) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(imageType, "imageType");
        if (file == null) {
            return;
        }
        PermissionsUtils.Companion.executeAfterCheckPermissions(new String[] {
              "android.permission.WRITE_EXTERNAL_STORAGE"
            }, new com.xiaomi.xiaoailite.application.utils.SaveFileAction(fileName, imageType, file), 
            com.xiaomi.xiaoailite.application.utils.SaveFileDeniedAction.INSTANCE);
    }

    public final void saveImage(byte[] bytes, String imageType) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        Intrinsics.checkNotNullParameter(imageType, "imageType");
        PermissionsUtils.Companion.executeAfterCheckPermissions(new String[] {
              "android.permission.WRITE_EXTERNAL_STORAGE"
            }, new com.xiaomi.xiaoailite.application.utils.SaveBytesAction(bytes, imageType), 
            com.xiaomi.xiaoailite.application.utils.SaveBytesDeniedAction.INSTANCE);
    }

   public final Pair<File, Boolean> saveSharedPhoto(String originFileName, ImageUtils.ImageType imageType, File file) {
      String fileName = originFileName + this.getFileExtension(imageType);
      String shareImageFilePath = ShareHelper.Companion.getInstance().getShareImageFilePath();
      File sharedFile = new File(shareImageFilePath, fileName);
      // an already shared copy is reused instead of copying again
      boolean saved = sharedFile.exists() || FileUtils.copy(file, sharedFile);
      return new Pair<>(sharedFile, saved);
   }

   private final Pair<File, Boolean> saveBytesToFile(byte[] bytes, String mimeType) {
      String fileName = "selteto_" + System.currentTimeMillis();
      fileName = fileName + this.getExtensionFromMime(mimeType);
      String dir = this.getSaveDirectory();
      File file = new File(dir, fileName);
      boolean saved = FileIOUtils.writeFileFromBytesByStream(file, bytes);
      return new Pair<>(file, saved);
   }

   private final String getSaveDirectory() {
      File picturePath = new File(PathUtils.getExternalPicturesPath(), "SelteTo");
      File dcimPath = new File(PathUtils.getExternalDcimPath(), "SelteTo");
      String absolutePath;
      if (!FileUtils.isFileExists(picturePath) && FileUtils.isFileExists(dcimPath)) {
         absolutePath = dcimPath.getAbsolutePath();
         Intrinsics.checkNotNullExpressionValue(absolutePath, "dcimPath.absolutePath");
         return absolutePath;
      } else {
         picturePath.mkdirs();
         absolutePath = picturePath.getAbsolutePath();
         Intrinsics.checkNotNullExpressionValue(absolutePath, "picturePath.absolutePath");
         return absolutePath;
      }
   }

   private final String getMimeType(ImageUtils.ImageType imageType) {
      String mimeType;
      switch (imageType) {
      case TYPE_GIF:
         mimeType = "image/gif";
         break;
      case TYPE_PNG:
         mimeType = "image/png";
         break;
      case TYPE_WEBP:
         mimeType = "image/webp";
         break;
      default:
         mimeType = "image/jpg";
      }

      return mimeType;
   }

   private final String getExtensionFromMime(String mimeType) {
      int hashCode = mimeType.hashCode();
      if (hashCode != -1487018032) {
         if (hashCode != -879267568) {
            if (hashCode == -879258763 && mimeType.equals("image/png")) {
               return ".png";
            }
         } else if (mimeType.equals("image/gif")) {
            return ".gif";
         }
      } else if (mimeType.equals("image/webp")) {
         return ".webp";
      }

      return ".jpg";
   }

   private final boolean saveFileToMediaStore(String fileName, ImageUtils.ImageType imageType, File file) {
      OutputStream outputStream = null;
      InputStream inputStream = null;
      String mimeType = this.getMimeType(imageType);
      String displayName = fileName + this.getFileExtension(imageType);
      try {
         Context context = VAApplication.getContext();
         String relativePath = Environment.DIRECTORY_PICTURES + File.separator + "SelteTo" + File.separator;
         ContentResolver contentResolver = context.getContentResolver();
         ContentValues values = new ContentValues();
         values.put("_display_name", displayName);
         values.put("mime_type", mimeType);
         values.put("relative_path", relativePath);
         Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
         if (uri == null) {
            return false;
         }
         outputStream = contentResolver.openOutputStream(uri);
         inputStream = new FileInputStream(file);
         IOUtils.copy(inputStream, outputStream);
         return true;
      } catch (Exception exception) {
         Logger2.e("PhotoHelper", "saveImageAboveAndroidQ by file exception: " + exception);
         return false;
      } finally {
         IOUtils.closeQuietly(inputStream);
         IOUtils.closeQuietly(outputStream);
      }
   }

   private final String getFileExtension(ImageUtils.ImageType imageType) {
      String extension;
      switch (imageType) {
      case TYPE_GIF:
         extension = ".gif";
         break;
      case TYPE_PNG:
         extension = ".png";
         break;
      case TYPE_WEBP:
         extension = ".webp";
         break;
      default:
         extension = ".jpg";
      }

      return extension;
   }

   private final boolean saveFileLegacy(String fileName, ImageUtils.ImageType imageType, File file) {
      boolean isSucc = false;
      try {
         File albumFile = new File(this.getSaveDirectory(), fileName + this.getFileExtension(imageType));
         Pair<File, Boolean> result = new Pair<>(albumFile, FileUtils.copy(file, albumFile));
         File image = result.getFirst();
         if (result.getSecond().booleanValue()) {
            try {
               Uri uri = Uri.fromFile(image);
               Context context = VAApplication.getContext();
               Intrinsics.checkNotNullExpressionValue(context, "VAApplication.getContext()");
               context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            } catch (Exception exception) {
               Logger2.e("PhotoHelper", "saveScreenshot notify scan fail: " + exception);
            }
            isSucc = true;
         }
      } catch (Exception exception) {
         // a failed copy is reported as an unsuccessful save
      }

      return isSucc;
   }

   private final boolean saveBytesToMediaStore(byte[] bytes, String mimeType) {
      OutputStream outputStream = null;
      InputStream inputStream = null;
      try {
         Context context = VAApplication.getContext();
         String relativePath = Environment.DIRECTORY_PICTURES + File.separator + "SelteTo" + File.separator;
         String displayName = "selteto_" + System.currentTimeMillis();
         displayName = displayName + this.getExtensionFromMime(mimeType);
         ContentResolver contentResolver = context.getContentResolver();
         ContentValues values = new ContentValues();
         values.put("_display_name", displayName);
         values.put("mime_type", mimeType);
         values.put("relative_path", relativePath);
         Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
         if (uri == null) {
            return false;
         }
         outputStream = contentResolver.openOutputStream(uri);
         inputStream = new ByteArrayInputStream(bytes);
         IOUtils.copy(inputStream, outputStream);
         return true;
      } catch (Exception exception) {
         Logger2.e("PhotoHelper", "saveImageAboveAndroidQ by bytes exception: " + exception);
         return false;
      } finally {
         IOUtils.closeQuietly(inputStream);
         IOUtils.closeQuietly(outputStream);
      }
   }

   private final boolean saveBytesLegacy(byte[] bytes, String mimeType) {
      boolean isSucc = false;
      try {
         Pair<File, Boolean> result = this.saveBytesToFile(bytes, mimeType);
         File image = result.getFirst();
         if (result.getSecond().booleanValue()) {
            try {
               Uri uri = Uri.fromFile(image);
               Context context = VAApplication.getContext();
               Intrinsics.checkNotNullExpressionValue(context, "VAApplication.getContext()");
               context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            } catch (Exception exception) {
               Logger2.e("PhotoHelper", "saveScreenshot notify scan fail: " + exception);
            }
            isSucc = true;
         }
      } catch (Exception exception) {
         // a failed write is reported as an unsuccessful save
      }

      return isSucc;
   }

   final boolean saveBytes(byte[] bytes, String mimeType) {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? this.saveBytesToMediaStore(bytes, mimeType) : this.saveBytesLegacy(bytes, mimeType);
   }

   static {
      com.xiaomi.xiaoailite.application.utils.PhotoSaver instance = new com.xiaomi.xiaoailite.application.utils.PhotoSaver();
      INSTANCE = instance;
   }

   final boolean saveFile(String fileName, ImageUtils.ImageType imageType, File currentImageFile) {
      if (TextUtils.isEmpty(fileName)) {
         fileName = currentImageFile.getName();
         Intrinsics.checkNotNullExpressionValue(fileName, "currentImageFile.name");
      }

      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? this.saveFileToMediaStore(fileName, imageType, currentImageFile) : this.saveFileLegacy(fileName, imageType, currentImageFile);
   }
}
