package com.xiaomi.xiaoailite.presenter.activity;

/**
 * One step of the desktop-shortcut tutorial (ShortcutGuideActivity): the step's name, what to do
 * and a picture of the system screen where it is done.
 */
public final class GuideInfo {
    private final int stepResId;
    private final int descriptionResId;
    private final int imageResId;

    public GuideInfo(int stepResId, int descriptionResId, int imageResId) {
        this.stepResId = stepResId;
        this.descriptionResId = descriptionResId;
        this.imageResId = imageResId;
    }

    public int getStepResId() {
        return stepResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
