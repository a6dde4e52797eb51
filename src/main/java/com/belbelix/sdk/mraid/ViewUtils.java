package com.belbelix.sdk.mraid;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Rectangles of views on the screen, in pixels.
 */
public final class ViewUtils {

    private ViewUtils() {
        // No instances.
    }

    /**
     * @param view the view to measure
     * @return the view's rectangle on the screen
     */
    @NonNull
    public static Rect getLocationOnScreen(@NonNull View view) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return createRect(location[0], location[1], view.getWidth(), view.getHeight());
    }

    /**
     * @return the rectangle with the top left corner at (left, top) and the given size
     */
    @NonNull
    public static Rect createRect(int left, int top, int width, int height) {
        return new Rect(left, top, left + width, top + height);
    }
}
