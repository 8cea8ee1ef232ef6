/*
 * Fixed tables translate slider positions to earphone levels and back, swapping the first two
 * positions against earphone order in both modes. Noise mode always offers four positions, the
 * last mapped to earphone level 4. setNoiseModelUi gives each text view the label resource
 * numbered after the earphone level of its position.
 */
package com.xiaomi.bluetooth.functions.noise;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.ui.widget.CustomChooseSeekBarView;

/**
 * 包括 K75
 */
public class ZimiNoiseController implements NoiseLevelController {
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

    /**
     * Noise position 3 becomes earphone level 4; positions at or past the table length, such as 4,
     * are returned unchanged.
     */
    @Override
    public int getControllerLevel(int level, int mode) {
        if (mode == 1) {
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

    /**
     * The noise reverse table has five entries, so both earphone levels 3 and 4 come back as
     * position 3; for example a reported level 3 shows as the last position.
     */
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
            // Transparent labels are written in swapped order, so view 0 shows the level 1 text to
            // match position 0 mapping to earphone level 1.
            textViews[1].setText(R.string.xm_transparent_level_0);
            textViews[0].setText(R.string.xm_transparent_level_1);
        } else if (mode == 1) {
            noiseSeekBarView.setSize(4);
            textViews[0].setVisibility(View.VISIBLE);
            textViews[1].setVisibility(View.VISIBLE);
            textViews[2].setVisibility(View.VISIBLE);
            textViews[3].setVisibility(View.VISIBLE);
            textViews[0].setText(R.string.xm_noise_zimi_level_1);
            textViews[1].setText(R.string.xm_noise_zimi_level_0);
            textViews[2].setText(R.string.xm_noise_zimi_level_2);
            // The fourth label uses the level 4 text because that position sends earphone level 4.
            textViews[3].setText(R.string.xm_noise_level_4);
        } else if (mode == 2) {
            textViews[0].setVisibility(View.GONE);
            textViews[1].setVisibility(View.GONE);
            textViews[2].setVisibility(View.GONE);
            textViews[3].setVisibility(View.GONE);
        }
    }
}
