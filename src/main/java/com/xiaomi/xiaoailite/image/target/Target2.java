/*
 * Abstract receiver that subclasses implement to accept a finished Bitmap through onResourceReady.
 */
package com.xiaomi.xiaoailite.image.target;

import android.graphics.Bitmap;

public abstract class Target2 {

    public abstract void onResourceReady(Bitmap resource);

}
