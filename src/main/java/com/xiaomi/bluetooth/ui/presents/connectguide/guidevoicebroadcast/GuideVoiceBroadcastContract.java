/*
 * Declares the empty view and presenter contracts that link the voice broadcast guide page to its
 * presenter.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.guidevoicebroadcast;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class GuideVoiceBroadcastContract {
    interface GuideVoiceBroadcastPresenterContract extends BasePresenter<GuideVoiceBroadcastViewContract> {

    }

    interface GuideVoiceBroadcastViewContract extends BaseView {

    }
}
