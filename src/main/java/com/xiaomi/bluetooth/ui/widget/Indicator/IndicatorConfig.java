/*
 * Holds indicator sizes in pixels and resource ids for drawables and animators, and offers a
 * Builder so code can set them without XML; BaseCircleIndicator.initialize reads the
 * package-private fields.
 */
package com.xiaomi.bluetooth.ui.widget.Indicator;

public final class IndicatorConfig {

    /**
     * Unset fields stay 0: initialize maps zero sizes to its default and treats a zero resource id
     * as none.
     */
    int width;
    int height;
    int margin;

    int drawableSelected;
    int drawableUnselected;

    int animatorSelected;
    int animatorUnselected;

    IndicatorConfig() {
    }

    public static class Builder {

        private final IndicatorConfig config;

        public Builder() {
            config = new IndicatorConfig();
        }

        public Builder width(int width) {
            config.width = width;
            return this;
        }

        public Builder height(int height) {
            config.height = height;
            return this;
        }

        public Builder margin(int margin) {
            config.margin = margin;
            return this;
        }

        public Builder animatorSelected(int animatorSelected) {
            config.animatorSelected = animatorSelected;
            return this;
        }

        public Builder animatorUnselected(int animatorUnselected) {
            config.animatorUnselected = animatorUnselected;
            return this;
        }

        public Builder drawableSelected(int drawableSelected) {
            config.drawableSelected = drawableSelected;
            return this;
        }

        public Builder drawableUnselected(int drawableUnselected) {
            config.drawableUnselected = drawableUnselected;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters called after build still change a
         * config that has already been handed out.
         */
        public IndicatorConfig build() {
            return config;
        }
    }
}
