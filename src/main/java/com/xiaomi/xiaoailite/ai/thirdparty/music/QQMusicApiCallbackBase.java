/*
 * Gives the QQ Music API callback binder stub an abstract local base type.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.music;

import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;

public abstract class QQMusicApiCallbackBase extends IQQMusicApiCallback.Stub {}
