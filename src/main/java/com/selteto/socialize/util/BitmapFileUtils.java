package com.selteto.socialize.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Metadata(bv = {1, 0, 3}, d1 = {"\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0007\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0007\u001a\u00020\bJ\u0010\u0010\t\u001a\u0004\u0018\u00010\u00062\u0006\u0010\n\u001a\u00020\u000bJ0\u0010\t\u001a\u0004\u0018\u00010\u00062\u0006\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\r2\u0006\u0010\u000f\u001a\u00020\r2\u0006\u0010\u0010\u001a\u00020\rJ\u0016\u0010\u0011\u001a\u00020\u00042\u0006\u0010\u0012\u001a\u00020\u00062\u0006\u0010\u0013\u001a\u00020\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014"}, d2 = {"Lcom/selteto/socialize/utils/ScreenshotUtil;", "", "()V", "TAG", "", "generateBitmapFromRecyclerView", "Landroid/graphics/Bitmap;", "recyclerView", "Landroidx/recyclerview/widget/RecyclerView;", "generateBitmapFromView", "view", "Landroid/view/View;", "x", "", "y", "width", "height", "saveBitmap", "bitmap", "fileName", "library_release"}, k = 1, mv = {1, 4, 2})
public final class BitmapFileUtils {
   private static final String TAG = "ScreenshotUtil";
   public static final BitmapFileUtils INSTANCE = new BitmapFileUtils();

   private BitmapFileUtils() {
   }

   public final Bitmap generateBitmapFromView(View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      int width = view.getWidth();
      int height = view.getHeight();
      if (width > 0 && height > 0) {
         Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         canvas.drawColor(-1);
         view.draw(canvas);
         return bitmap;
      } else {
         Log.d("ScreenshotUtil", "[generateBitmapFromView] width and height must be > 0");
         return null;
      }
   }

   public final Bitmap generateBitmapFromView(View view, int x, int y, int width, int height) {
      Intrinsics.checkNotNullParameter(view, "view");
      if (width > 0 && height > 0) {
         Bitmap bitmap = this.generateBitmapFromView(view);
         return bitmap != null && bitmap != null ? Bitmap.createBitmap(bitmap, x, y, width, height) : null;
      } else {
         return null;
      }
   }

   // Renders every adapter item off-screen and stacks the results into one bitmap.
   public final Bitmap generateBitmapFromRecyclerView(RecyclerView recyclerView) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      Bitmap bitmap = null;
      if (adapter != null) {
         try {
            int itemCount = adapter.getItemCount();
            int cacheSize = ((int)(Runtime.getRuntime().maxMemory() / (long)1024)) / 8;
            Paint paint = new Paint();
            LruCache cache = new LruCache(cacheSize);
            int totalHeight = 0;

            for (int i = 0; i < itemCount; ++i) {
               RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup)recyclerView, adapter.getItemViewType(i));
               Intrinsics.checkNotNullExpressionValue(holder, "adapter.createViewHolder…apter.getItemViewType(i))");
               adapter.onBindViewHolder(holder, i);
               holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
               View itemView = holder.itemView;
               View view = holder.itemView;
               Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
               int measuredWidth = view.getMeasuredWidth();
               view = holder.itemView;
               Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
               itemView.layout(0, 0, measuredWidth, view.getMeasuredHeight());
               holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
               view = holder.itemView;
               Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
               view.setDrawingCacheEnabled(true);
               view = holder.itemView;
               Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
               Bitmap drawingCache = view.getDrawingCache();
               if (drawingCache != null) {
                  cache.put(String.valueOf(cache.size()), drawingCache);
               }

               view = holder.itemView;
               Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
               totalHeight += view.getMeasuredHeight();
            }

            bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
            Intrinsics.checkNotNull(bitmap);
            Canvas canvas = new Canvas(bitmap);
            Drawable background = recyclerView.getBackground();
            if (background instanceof ColorDrawable) {
               canvas.drawColor(((ColorDrawable)background).getColor());
            } else {
               canvas.drawColor(-1);
            }

            int size = cache.size();
            int top = 0;

            for (int i = 0; i < size; ++i) {
               Bitmap itemBitmap = (Bitmap)cache.get(String.valueOf(i));
               if (itemBitmap != null && !bitmap.isRecycled()) {
                  canvas.drawBitmap(itemBitmap, 0.0F, (float)top, paint);
                  top += itemBitmap.getHeight();
                  itemBitmap.recycle();
               }
            }
         } catch (Exception e) {
            Log.w("ScreenshotUtil", e.toString(), (Throwable)e);
         }
      }

      return bitmap;
   }

   public final String saveBitmap(Bitmap bitmap, String fileName) {
      Intrinsics.checkNotNullParameter(bitmap, "bitmap");
      Intrinsics.checkNotNullParameter(fileName, "fileName");
      File file = new File(fileName);
      if (file.exists()) {
         file.delete();
      }

      try {
         FileOutputStream stream = new FileOutputStream(file);
         try {
            if (bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, (OutputStream)stream)) {
               stream.flush();
               return fileName;
            }
         } finally {
            stream.close();
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return "";
   }
}
