/*
 * Translates between slider positions and earphone levels using the per-mode level maps in the
 * NoiseControlInfo given at construction, and fills the level labels from them. A slider position
 * is an index into a map's insertion order, and the earphone level is the number in the last two
 * characters of the key at that index. getControllerLevel reads forward by index,
 * getUiLevelByControllerLevel searches backward for a matching key, and setNoiseModelUi shows one
 * label per entry.
 */
package com.xiaomi.bluetooth.functions.noise;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NoiseControlInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.widget.CustomChooseSeekBarView;

import java.util.LinkedHashMap;
import java.util.Map;

public class CloudNoiseController implements NoiseLevelController {
    private static final String TAG = "CloudNoiseController";
    private final NoiseControlInfo noiseControlInfo;

    /**
     * hideAllLevels touches this many labels, so callers must pass at least five text views.
     */
    private static final int MAX_LEVEL_COUNT = 5;
    private static final int MIN_LEVEL_COUNT = 2;

    public CloudNoiseController(NoiseControlInfo noiseControlInfo) {
        this.noiseControlInfo = noiseControlInfo;
    }

    /**
     * 云端挡位 key 的最后两位为耳机挡位
     */
    private int parseLevelFromKey(String key) {
        LogManager.d(TAG, "parseLevelByCloudKey: " + key);
        // A key ending in 03 gives level 3; a non-numeric suffix is caught below and yields 0.
        String keyIndex = key.substring(key.length() - 2);
        int result;
        try {
            result = Integer.parseInt(keyIndex);
            LogManager.i(TAG, "parseLevel: " + result);
        } catch (NumberFormatException e) {
            LogManager.e(TAG, "parse noise level key error: " + e);
            result = 0;
        }
        return result;
    }

    /**
     * With keys k0, k1, k2 and cloudLevel 1, this returns the level parsed from k1; a null map or
     * a position past the last key returns cloudLevel unchanged.
     */
    private int convertNoiseLevel(LinkedHashMap<String, String> levels, int cloudLevel) {
        if (levels == null) {
            return cloudLevel;
        }
        String[] cloudKeys = levels.keySet().toArray(new String[0]);
        if (cloudKeys.length <= cloudLevel) {
            return cloudLevel;
        }
        int controllerLevel = parseLevelFromKey(cloudKeys[cloudLevel]);
        LogManager.d(TAG, "convertNoiseLevel=" + controllerLevel + ", chooseLevel=" + cloudLevel);
        return controllerLevel;
    }

    private void hideAllLevels(TextView[] textViews) {
        for (int i = 0; i < MAX_LEVEL_COUNT; i++) {
            textViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * Hiding first clears labels left over from a mode with more levels. A map outside two to five
     * entries gets seek bar size 0 and no labels; otherwise label i shows the value of entry i.
     */
    private void showLevelViews(TextView[] textViews, CustomChooseSeekBarView noiseSeekBarView, LinkedHashMap<String, String> noiseLevels) {
        hideAllLevels(textViews);

        if (noiseLevels == null || noiseLevels.size() < MIN_LEVEL_COUNT || noiseLevels.size() > MAX_LEVEL_COUNT) {
            noiseSeekBarView.setSize(0);
            LogManager.w(TAG, "setSeekBarViewDisplay: noise level is not supported!");
            return;
        }
        noiseSeekBarView.setSize(noiseLevels.size());
        int index = 0;
        for (Map.Entry<String,String> entry : noiseLevels.entrySet()) {
            LogManager.d(TAG, "entryKey=" + entry.getKey() + ", entryValue=" + entry.getValue());
            textViews[index].setVisibility(View.VISIBLE);
            textViews[index++].setText(entry.getValue());
        }
    }

    /**
     * Returns the first index whose key parses to controllerLevel, so keys ending 00 and 03 turn
     * level 3 into position 1. Repeated levels resolve to the lowest index, and no match or a null
     * or empty map returns controllerLevel as is.
     */
    private int convertUiLevel(LinkedHashMap<String, String> levels, int controllerLevel) {
        if (levels == null) {
            return controllerLevel;
        }
        String[] cloudKeys = levels.keySet().toArray(new String[0]);
        if (cloudKeys.length <= 0) {
            return controllerLevel;
        }
        for (int i = 0; i < cloudKeys.length; i++) {
            if (parseLevelFromKey(cloudKeys[i]) == controllerLevel) {
                LogManager.d(TAG, "convertUiLevel=" + i +", controllerLevel=" + controllerLevel);
                return i;
            }
        }
        return controllerLevel;
    }

    /**
     * Mode 1 uses the noise map and mode 0 the transparent map; other modes pass level through.
     */
    @Override
    public int getControllerLevel(int level, int mode) {
        LinkedHashMap<String, String> levels;
        if (mode == 1) {
            levels = noiseControlInfo.getNoiseMode();
        } else if (mode == 0) {
            levels = noiseControlInfo.getTransparentMode();
        } else {
            return level;
        }
        return convertNoiseLevel(levels, level);
    }

    @Override
    public int getUiLevelByControllerLevel(int level, int mode) {
        LinkedHashMap<String, String> levels;
        if (mode == 0) {
            levels = noiseControlInfo.getTransparentMode();
        } else if (mode == 1) {
            levels = noiseControlInfo.getNoiseMode();
        } else {
            return level;
        }

        return convertUiLevel(levels, level);
    }

    @Override
    public void setNoiseModelUi(TextView[] textViews, CustomChooseSeekBarView noiseSeekBarView, int mode) {
        LinkedHashMap<String, String> noiseLevels;
        if (mode == 0) {
            noiseLevels = noiseControlInfo.getTransparentMode();
        } else if (mode == 1) {
            noiseLevels = noiseControlInfo.getNoiseMode();
        } else if (mode == 2) {
            // Mode 2 hides the labels but leaves the seek bar size untouched; other unknown modes
            // change nothing.
            hideAllLevels(textViews);
            return;
        } else {
            return;
        }
        showLevelViews(textViews, noiseSeekBarView, noiseLevels);
    }
}
