/*
 * Holds three resource ids for a grid cell (icon, label text and text colour), fixed at
 * construction and read through getters.
 */
package com.veldania.priritor.im.module;

/** A cell of the chat's more-features grid, as resource ids. */
public class FeaturesBean {
    private final int featuresIcon;
    private final int featuresText;
    private final int textColor;

    public FeaturesBean(int featuresIcon, int featuresText, int textColor) {
        this.featuresIcon = featuresIcon;
        this.featuresText = featuresText;
        this.textColor = textColor;
    }

    public int getFeaturesIcon() {
        return featuresIcon;
    }

    public int getFeaturesText() {
        return featuresText;
    }

    public int getTextColor() {
        return textColor;
    }
}
