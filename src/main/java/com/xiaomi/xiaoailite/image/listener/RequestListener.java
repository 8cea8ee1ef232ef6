/*
 * Abstract callback whose two methods report a load failure or readiness, each returning a
 * boolean.
 */
package com.xiaomi.xiaoailite.image.listener;

public abstract class RequestListener {

    public abstract boolean onException(Exception e);

    public abstract boolean onReady();
}
