/*
 * Uses the base sequencing without changing audio routing and reports player source 1.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

public class ZhTranslationMedia extends BaseTranslationMedia {

    @Override
    protected void onPreparePlay() {

    }

    @Override
    protected void onReleaseAudio() {

    }

    @Override
    protected int getPlayerSource() {
        return 1;
    }
}
