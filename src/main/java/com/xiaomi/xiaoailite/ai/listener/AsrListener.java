/*
 * Recording, volume, recognition-result, query-replacement and voice-activity callbacks. Every
 * method has an empty body, so subclasses override only what they need.
 */
package com.xiaomi.xiaoailite.ai.listener;

import com.xiaomi.xiaoailite.ai.result.AsrResult;

public abstract class AsrListener {

    public void onAudioRecordStart() {
    }

    public void onAudioRecordFinish(int code) {
    }

    public void onResult(AsrResult result) {
    }

    public void onRmsChanged(int rmsDb) {
    }

    public void onReplaceQueryResult(String queryResult) {
    }

    public void onVadStart() {

    }

    public void onVadEnd(boolean isOffline) {
    }

    public void onVadTimeout(boolean isOffline) {
    }
}
