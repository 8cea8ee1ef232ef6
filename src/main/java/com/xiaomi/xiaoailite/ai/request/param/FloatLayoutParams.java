package com.xiaomi.xiaoailite.ai.request.param;

import android.graphics.drawable.Drawable;

/**
 * Style of the floating window's large card, taken from the answer's cards (see
 * SessionTransaction). A resource id of 0 keeps the layout's default.
 */
public class FloatLayoutParams {
    public Drawable cardBackgroundDrawable;
    public int cardBackgroundResId;
    public int skillDividerColorId;
    public int skillContentBgId;
    public int skillNameColorId;
    public int skillShareDrawableId;
    public int skillCloseDrawableId;
    public int queryColorId;
    public int toastColorId;
    public int cardDividerColorId;
    public int suggestViewBgId;
    public boolean asrDarkMode;
    /** The recognized text shows a progress bar over the large card. */
    public boolean hasProgressBar;
}
