package com.belbelix.sdk.mraid.properties;

/**
 * The expand properties that native code reports to mraid.js. An expanded ad fills the screen
 * and is modal; a size of 0 leaves mraid.js its own (the screen size).
 */
public class MRAIDExpandProperties {

    private final int width;
    private final int height;
    private final boolean isModal;

    public MRAIDExpandProperties() {
        width = 0;
        height = 0;
        isModal = true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isModal() {
        return isModal;
    }
}
