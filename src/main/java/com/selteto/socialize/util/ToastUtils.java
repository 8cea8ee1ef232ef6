package com.selteto.socialize.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u001c\n\0\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\u001a\u0016\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b\"\u001a\u0010\0\u001a\u00020\u0001X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0002\u0010\u0003\"\u0004\b\u0004\u0010\u0005\u00a8\u0006\f"}, d2 = {"lastShowToast", "", "getLastShowToast", "()J", "setLastShowToast", "(J)V", "showToast", "", "mContext", "Landroid/content/Context;", "message", "", "library_release"}, k = 2, mv = {1, 4, 2})
public final class ToastUtils {
   private static long lastShowToast;

   public static final long getLastShowToast() {
      return lastShowToast;
   }

   public static final void setLastShowToast(long value) {
      lastShowToast = value;
   }

   public static final void showToast(Context mContext, String message) {
      Intrinsics.checkNotNullParameter(mContext, "mContext");
      Intrinsics.checkNotNullParameter(message, "message");
      (new Handler(Looper.getMainLooper())).post((Runnable)(new Runnable() {
         @Override
         public final void run() {
            // Drop toasts requested less than 900 ms after the previous one
            if (SystemClock.elapsedRealtime() - ToastUtils.getLastShowToast() < 900L) {
               return;
            }

            ToastUtils.setLastShowToast(SystemClock.elapsedRealtime());
            Toast toast = Toast.makeText(mContext, (CharSequence)message, 0);
            Intrinsics.checkNotNullExpressionValue(toast, "makeText");
            if (toast.getView() != null) {
               TextView textView = (TextView)toast.getView().findViewById(android.R.id.message);
               Intrinsics.checkNotNullExpressionValue(textView, "tv");
               textView.setGravity(17);
            }
            toast.show();
         }
      }));
   }
}
