package com.xiaomi.xiaoailite.ai.thirdparty.ximalaya;

import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback;

/**
 * Base callback for asynchronous Ximalaya API results
 */
abstract class XimalayaCallbackStub extends IXmApiCallback.Stub {
}
