/*
 * Mutable holder of an orientation string and a lock flag in public fields; the no-argument
 * constructor starts unlocked with the "none" orientation.
 */
package com.belbelix.sdk.mraid.properties;

public class MRAIDAppOrientation {

    public boolean isLocked;
    public String orientation;

    public MRAIDAppOrientation() {
        this(false, MRAIDOrientation.NONE);
    }

    public MRAIDAppOrientation(final boolean isLocked,
                               final String orientation) {
        this.isLocked = isLocked;
        this.orientation = orientation;
    }
}
