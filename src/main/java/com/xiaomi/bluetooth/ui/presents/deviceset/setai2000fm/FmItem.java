/*
 * Holds one preset for the chooser grid: a display label, the float frequency that setChooseFm
 * compares against, and a chosen flag that starts false.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm;

public class FmItem {
    /**
     * Set only through setChoose; the adapter reads it to pick the item's colors.
     */
    private boolean chosen;
    private String label;
    private float frequency;

    public FmItem(String label, float frequency) {
        this.label = label;
        this.frequency = frequency;
    }

    public float getFmFloat() {
        return this.frequency;
    }

    public String getFmResult() {
        return this.label;
    }

    public boolean isChoose() {
        return this.chosen;
    }

    public void setChoose(boolean chosen) {
        this.chosen = chosen;
    }

    public void setFmFloat(float frequency) {
        this.frequency = frequency;
    }

    public void setFmResult(String label) {
        this.label = label;
    }
}
