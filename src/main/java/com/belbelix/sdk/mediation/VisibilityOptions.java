package com.belbelix.sdk.mediation;

/**
 * How much of a view must be on screen for it to count as visible
 */
public class VisibilityOptions {

    /**
     * Share of the view's area, in percent, that has to be on screen
     */
    public final int percent;

    public VisibilityOptions(int percent) {
        this.percent = percent;
    }
}
