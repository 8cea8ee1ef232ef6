/*
 * An empty checked exception type that adds nothing to Exception.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors;

public final class XimalayaSignException extends Exception {
}
