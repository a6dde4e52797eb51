/*
 * Parses resize parameters from a string map into immutable integer sizes and offsets in
 * density-independent pixels, and converts them to pixels on demand through Dips.dipToPx with a
 * given Context. Builder copies the raw strings in its constructor, and build parses them. build
 * returns null rather than throwing when any size or offset is missing, empty or not an integer.
 */
package com.belbelix.sdk.mraid.properties;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.text.TextUtils;

import com.belbelix.sdk.mraid.Dips;

import java.util.Map;

public class MRAIDResizeProperties {

    private final int widthDip;
    private final int heightDip;
    private final int offsetXDip;
    private final int offsetYDip;
    private final boolean allowOffscreen;

    private MRAIDResizeProperties(final int widthDip, final int heightDip,
                                  final int offsetXDip, final int offsetYDip,
                                  final boolean allowOffscreen) {
        this.widthDip = widthDip;
        this.heightDip = heightDip;
        this.offsetXDip = offsetXDip;
        this.offsetYDip = offsetYDip;
        this.allowOffscreen = allowOffscreen;
    }

    public int getWidthDip() {
        return widthDip;
    }

    /**
     * Computed on every call from the stored dip value; nothing is cached.
     */
    public
    @Px
    int getWidthPx(@NonNull final Context context) {
        return Dips.dipToPx(context, widthDip);
    }

    public int getHeightDip() {
        return heightDip;
    }

    public
    @Px
    int getHeightPx(@NonNull final Context context) {
        return Dips.dipToPx(context, heightDip);
    }

    public int getOffsetXDip() {
        return offsetXDip;
    }

    public
    @Px
    int getOffsetXPx(@NonNull final Context context) {
        return Dips.dipToPx(context, offsetXDip);
    }

    public int getOffsetYDip() {
        return offsetYDip;
    }

    public
    @Px
    int getOffsetYPx(@NonNull final Context context) {
        return Dips.dipToPx(context, offsetYDip);
    }

    public boolean isAllowOffscreen() {
        return allowOffscreen;
    }

    public static class Builder {

        @Nullable
        private final String widthDip;
        @Nullable
        private final String heightDip;
        @Nullable
        private final String offsetXDip;
        @Nullable
        private final String offsetYDip;
        @Nullable
        private final String allowOffscreen;

        /**
         * Reads the keys "width", "height", "offsetX", "offsetY" and "allowOffscreen"; an absent
         * key leaves its field null.
         */
        public Builder(@NonNull final Map<String, String> params) {
            widthDip = params.get("width");
            heightDip = params.get("height");
            offsetXDip = params.get("offsetX");
            offsetYDip = params.get("offsetY");
            allowOffscreen = params.get("allowOffscreen");
        }

        @Nullable
        public MRAIDResizeProperties build() {
            // All four size and offset values are required, while allowOffscreen is optional.
            if (TextUtils.isEmpty(widthDip) ||
                    TextUtils.isEmpty(heightDip) ||
                    TextUtils.isEmpty(offsetXDip) ||
                    TextUtils.isEmpty(offsetYDip)) {
                return null;
            }
            try {
                // Boolean.parseBoolean yields false for a null allowOffscreen or any text other
                // than a case-insensitive "true". No range check is made, so negative offsets and
                // zero sizes pass through. Example: width "320", height "50", offsetX "0" and
                // offsetY "-10" give a 320 by 50 dip area with offsets 0 and -10.
                return new MRAIDResizeProperties(Integer.parseInt(widthDip),
                        Integer.parseInt(heightDip),
                        Integer.parseInt(offsetXDip),
                        Integer.parseInt(offsetYDip),
                        Boolean.parseBoolean(allowOffscreen));
            } catch (final NumberFormatException e) {
                return null;
            }
        }
    }
}
