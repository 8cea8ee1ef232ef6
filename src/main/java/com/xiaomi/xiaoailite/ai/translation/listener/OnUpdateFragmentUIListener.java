package com.xiaomi.xiaoailite.ai.translation.listener;

import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.translation.model.SimultaneousResult;
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.BluetoothFace2Fac2Lifecycle;

/**
 * What a simultaneous-translation fragment asks of the screen that hosts both language sides: the
 * session, its engine and headset, the shared controls, and the other side's views.
 */
public interface OnUpdateFragmentUIListener {
    /** Shows a saved result on both sides. */
    void addTranslationRecord(SimultaneousResult result);

    BluetoothFace2Fac2Lifecycle getBluetoothController();

    /** The engine the session's speech goes to; null until it is created. */
    Engine2 getEngineProxy();

    /** The id the session's records are saved under. */
    long getSessionId();

    boolean hasValidTranslation();

    void hideAsrTips();

    void hideControllerViews();

    /** Stops whichever side is recording. */
    void resetRecorderState();

    void resetSimultaneousResult(boolean vadEnd);

    void setRecyclerViewCanScroll(boolean scrollEnable);

    void showAsrTips();

    void showControllerViews();

    /** Marks that the session has saved a translation. */
    void updateHasValidTranslation();
}
