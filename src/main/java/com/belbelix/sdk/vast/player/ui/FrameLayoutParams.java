/*
 * Collects width, height and an optional gravity through chained setters, then builds a
 * FrameLayout.LayoutParams from them.
 */
package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

/**
 * LayoutParams builder
 */

public class FrameLayoutParams {

    @Nullable
    private Integer width;

    @Nullable
    private Integer height;

    @Nullable
    private Integer gravity;

    @NonNull
    public FrameLayoutParams setWidth(@Nullable Integer width) {
        this.width = width;
        return this;
    }

    @NonNull
    public FrameLayoutParams setHeight(@Nullable Integer height) {
        this.height = height;
        return this;
    }

    @NonNull
    public FrameLayoutParams setGravity(@Nullable Integer gravity) {
        this.gravity = gravity;
        return this;
    }

    @NonNull
    public FrameLayout.LayoutParams build() {
        // Width and height are required; a missing one throws IllegalArgumentException naming that
        // field.
        if (width == null) {
            throw new IllegalArgumentException("width");
        }

        if (height == null) {
            throw new IllegalArgumentException("height");
        }

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

        // Gravity is applied only when set; otherwise the LayoutParams default remains.
        if (gravity != null) {
            layoutParams.gravity = gravity;
        }

        return layoutParams;
    }
}
