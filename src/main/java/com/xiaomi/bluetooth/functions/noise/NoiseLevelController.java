/*
 * Contract for converting slider positions to and from earphone levels and for sizing the seek bar
 * and labels per mode.
 */
package com.xiaomi.bluetooth.functions.noise;

import android.widget.TextView;

import com.xiaomi.bluetooth.ui.widget.CustomChooseSeekBarView;

/**
 * mode：0 透传，1 降噪，2 隐藏全部挡位
 */
public interface NoiseLevelController {

    int getControllerLevel(int level, int mode);

    int getUiLevelByControllerLevel(int level, int mode);

    void setNoiseModelUi(TextView[] textViews, CustomChooseSeekBarView noiseSeekBarView, int mode);

}
