/*
 * Presenter for the voice broadcast page; all of its behaviour comes from the base presenter and
 * none is added.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.guidevoicebroadcast;

import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

public class GuideVoiceBroadcastPresenter extends BasePresenterImpl<GuideVoiceBroadcastContract.GuideVoiceBroadcastViewContract> implements
        GuideVoiceBroadcastContract.GuideVoiceBroadcastPresenterContract {

}
