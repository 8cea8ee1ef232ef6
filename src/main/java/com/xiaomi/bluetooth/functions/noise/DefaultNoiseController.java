/*
 * Used when no other controller matches: slider positions and earphone levels are the same number
 * in both directions, and labels come from fixed string resources.
 */
package com.xiaomi.bluetooth.functions.noise;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.ui.widget.CustomChooseSeekBarView;

public class DefaultNoiseController implements NoiseLevelController {

    @Override
    public int getControllerLevel(int level, int mode) {
        return level;
    }

    @Override
    public int getUiLevelByControllerLevel(int level, int mode) {
        return level;
    }

    @Override
    public void setNoiseModelUi(TextView[] textViews, CustomChooseSeekBarView noiseSeekBarView, int mode) {
        // Noise mode shows three labels on a three-step seek bar, each labelled with the resource
        // numbered after its own position.
        if (mode == 1) {
            noiseSeekBarView.setSize(3);
            textViews[0].setVisibility(View.VISIBLE);
            textViews[1].setVisibility(View.VISIBLE);
            textViews[2].setVisibility(View.VISIBLE);
            textViews[0].setText(R.string.xm_noise_level_0);
            textViews[1].setText(R.string.xm_noise_level_1);
            textViews[2].setText(R.string.xm_noise_level_2);
        } else if (mode == 0) {
            noiseSeekBarView.setSize(2);
            textViews[0].setVisibility(View.VISIBLE);
            textViews[1].setVisibility(View.VISIBLE);
            textViews[2].setVisibility(View.GONE);
            textViews[3].setVisibility(View.GONE);
            textViews[0].setText(R.string.xm_transparent_level_0);
            textViews[1].setText(R.string.xm_transparent_level_1);
        } else if (mode == 2) {
            textViews[0].setVisibility(View.GONE);
            textViews[1].setVisibility(View.GONE);
            textViews[2].setVisibility(View.GONE);
            textViews[3].setVisibility(View.GONE);
        }
    }
}
