/*
 * Maps linear progress in 0..1 to an ease-in-out curve. The curve follows a fourth-power rise for
 * the first half and a mirrored fourth-power approach for the second half.
 */
package com.xiaomi.xiaoailite.ai.translation.app;

import android.view.animation.Interpolator;

/**
 * 四次方缓入缓出插值器 (ease in out quart)
 */
public class EaseInOutQuartInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Doubling splits the range at 0.5. For example, 0.25 becomes 0.5 and gives 0.5 × 0.0625 =
        // 0.03125, while 0.75 becomes 1.5, its shift is -0.5, and it gives (0.0625 − 2) × −0.5 =
        // 0.96875.
        input *= 2;
        if (input < 1) {
            return 0.5f * input * input * input * input;
        }
        float shifted = input - 2;
        return (shifted * shifted * shifted * shifted - 2) * -0.5f;
    }
}
