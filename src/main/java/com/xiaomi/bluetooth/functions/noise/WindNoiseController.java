/*
 * Fixed tables translate slider positions to earphone levels and back, with the first two
 * positions swapped against earphone order in both modes. A fourth noise position, earphone level
 * 4, is offered only when supportWindNoise is set at construction. Each text view gets the label
 * resource numbered after the earphone level of its position.
 */
package com.xiaomi.bluetooth.functions.noise;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.ui.widget.CustomChooseSeekBarView;

/**
 * Position 3 maps to earphone level 4, and the reverse table sends both earphone levels 3 and 4
 * back to position 3, so a reported level 3 still lands on a valid position.
 */
public class WindNoiseController implements NoiseLevelController {
    /**
     * 降噪模式：UI 挡位对应的耳机挡位
     */
    private static final int[] NOISE_CONTROLLER_LEVELS = {1, 0, 2, 4};

    /**
     * 降噪模式：耳机挡位对应的 UI 挡位
     */
    private static final int[] NOISE_UI_LEVELS = {1, 0, 2, 3, 3};

    /**
     * 透传模式：UI 挡位对应的耳机挡位
     */
    private static final int[] TRANSPARENT_CONTROLLER_LEVELS = {1, 0};

    /**
     * 透传模式：耳机挡位对应的 UI 挡位
     */
    private static final int[] TRANSPARENT_UI_LEVELS = {1, 0};

    private final boolean supportWindNoise;

    public WindNoiseController(boolean supportWindNoise) {
        this.supportWindNoise = supportWindNoise;
    }

    @Override
    public int getControllerLevel(int level, int mode) {
        if (mode == 1) {
            // A level at or past the table length is returned unchanged rather than mapped; for
            // example position 4 stays 4.
            if (NOISE_CONTROLLER_LEVELS.length <= level) {
                return level;
            }
            return NOISE_CONTROLLER_LEVELS[level];
        } else if (mode == 0) {
            if (TRANSPARENT_CONTROLLER_LEVELS.length <= level) {
                return level;
            }
            return TRANSPARENT_CONTROLLER_LEVELS[level];
        }
        return level;
    }

    @Override
    public int getUiLevelByControllerLevel(int level, int mode) {
        if (mode == 1) {
            if (NOISE_UI_LEVELS.length <= level) {
                return level;
            }
            return NOISE_UI_LEVELS[level];
        } else if (mode == 0) {
            if (TRANSPARENT_UI_LEVELS.length <= level) {
                return level;
            }
            return TRANSPARENT_UI_LEVELS[level];
        }
        return level;
    }

    @Override
    public void setNoiseModelUi(TextView[] textViews, CustomChooseSeekBarView noiseSeekBarView, int mode) {
        if (mode == 0) {
            noiseSeekBarView.setSize(2);
            textViews[0].setVisibility(View.VISIBLE);
            textViews[1].setVisibility(View.VISIBLE);
            textViews[2].setVisibility(View.GONE);
            textViews[3].setVisibility(View.GONE);
            textViews[1].setText(R.string.xm_transparent_level_0);
            textViews[0].setText(R.string.xm_transparent_level_1);
        } else if (mode == 1) {
            textViews[0].setVisibility(View.VISIBLE);
            textViews[1].setVisibility(View.VISIBLE);
            textViews[2].setVisibility(View.VISIBLE);
            textViews[0].setText(R.string.xm_noise_level_1);
            textViews[1].setText(R.string.xm_noise_level_0);
            textViews[2].setText(R.string.xm_noise_level_2);
            // Without the flag the seek bar has three steps and the fourth label is hidden, so the
            // position for earphone level 4 cannot be chosen.
            if (!supportWindNoise) {
                noiseSeekBarView.setSize(3);
                textViews[3].setVisibility(View.GONE);
            } else {
                noiseSeekBarView.setSize(4);
                textViews[3].setVisibility(View.VISIBLE);
                textViews[3].setText(R.string.xm_noise_level_4);
            }
        } else if (mode == 2) {
            textViews[0].setVisibility(View.GONE);
            textViews[1].setVisibility(View.GONE);
            textViews[2].setVisibility(View.GONE);
            textViews[3].setVisibility(View.GONE);
        }
    }

}
