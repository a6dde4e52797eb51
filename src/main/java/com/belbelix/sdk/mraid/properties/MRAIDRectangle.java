/*
 * Holds a rectangle of four final ints and compares it by value, field by field; its string form
 * is the JavaScript object literal that mraid.js takes.
 */
package com.belbelix.sdk.mraid.properties;

import android.support.annotation.NonNull;

/**
 * A rectangle as mraid.js takes it: {@link #toString()} is its JavaScript object literal.
 */
public class MRAIDRectangle {

    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public MRAIDRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MRAIDRectangle)) {
            return false;
        }
        final MRAIDRectangle rectangle = (MRAIDRectangle) other;
        return x == rectangle.x && y == rectangle.y
                && width == rectangle.width && height == rectangle.height;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with the multiplier 31, so equal rectangles hash alike; (1, 2, 3, 4)
        // gives ((1 * 31 + 2) * 31 + 3) * 31 + 4 = 31810.
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    @NonNull
    @Override
    public String toString() {
        // (0, 0, 320, 50) becomes {x: 0, y: 0, width: 320, height: 50}.
        return "{x: " + x + ", y: " + y + ", width: " + width + ", height: " + height + "}";
    }
}
