package com.belbelix.sdk.mediation;

/**
 * Visibility an ad view must keep for some time before its impression is recorded
 */
public class ImpressionOptions extends VisibilityOptions {

    /**
     * How long the view has to stay visible, in milliseconds
     */
    public final long durationMillis;

    public ImpressionOptions(int percent, long durationMillis) {
        super(percent);
        this.durationMillis = durationMillis;
    }
}
