/*
 * Copies text to the system clipboard as a plain-text clip labelled "copy string". It returns
 * whether this worked and shows a short toast on failure.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * @description: 复制文本到剪切板
 */

public final class ClipboardUtils {
    private static final String TAG = "ClipboardUtils";

    public static boolean copyText(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only creating or setting the clip is guarded; the service lookup and cast run before the
        // try.
        try {
            ClipData cd = ClipData.newPlainText("copy string", text);
            cmb.setPrimaryClip(cd);
            return true;
        } catch (Exception e) {
            Logger2.w(TAG, "copy text failed", e);
            ToastUtils2.showShort(R.string.copy_fail);
            return false;
        }
    }

}
