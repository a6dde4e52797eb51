/*
 * Computes where a resized MRAID ad sits inside its parent. It returns margin layout params whose
 * size comes from the resize properties and whose margins place the ad relative to the parent's
 * top-left corner. When off-screen placement is disallowed, the target must fit the parent,
 * otherwise an MraidActionException tagged "resize" is thrown, and a target that fits is shifted
 * back inside the parent.
 */
package com.belbelix.sdk.mraid.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.belbelix.sdk.mraid.MraidActionException;
import com.belbelix.sdk.mraid.ViewUtils;
import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;

public class MRAIDUiHelper {

    private MRAIDUiHelper() {

    }

    @NonNull
    public static ViewGroup.MarginLayoutParams createResizedLayoutParams(@NonNull Context context,
                                                                         @NonNull final MRAIDResizeProperties resizeProperties,
                                                                         @NonNull final Rect resized,
                                                                         @NonNull final Rect parent) throws MraidActionException {

        // The origin is the resized rectangle's corner shifted by the pixel offsets, and the width
        // and height are the requested pixel size.
        final Rect targetRect = ViewUtils.createRect(
            resized.left + resizeProperties.getOffsetXPx(context),
            resized.top + resizeProperties.getOffsetYPx(context),
            resizeProperties.getWidthPx(context),
            resizeProperties.getHeightPx(context));

        if (!resizeProperties.isAllowOffscreen()) {
            if (!(targetRect.width() <= parent.width()) || !(targetRect.height() <= parent.height())) {
                throw new MraidActionException(
                    "Cannot show the ad within the max allowed size ["
                        + parent.width() + "x" + parent.height() + "]. " +
                        "Resize properties: size [" + resizeProperties.getWidthDip() + "x" + resizeProperties.getHeightDip() + "]" +
                        " and offset [" + resizeProperties.getOffsetXDip() + "x" + resizeProperties.getOffsetYDip() + "]",
                    "resize");
            }

            // Clamps the origin so the whole rectangle lies inside the parent; with parent left 0,
            // right 1080 and width 300, a left of 900 becomes 780.
            targetRect.offsetTo(
                limit(parent.left, parent.right - targetRect.width(), targetRect.left),
                limit(parent.top, parent.bottom - targetRect.height(), targetRect.top));
        }

        final ViewGroup.MarginLayoutParams layoutParams =
            new ViewGroup.MarginLayoutParams(targetRect.width(), targetRect.height());
        // The margins are measured from the parent's corner, not in absolute coordinates.
        layoutParams.leftMargin = targetRect.left - parent.left;
        layoutParams.topMargin = targetRect.top - parent.top;
        return layoutParams;
    }

    private static int limit(int from, int max, int val) {
        return Math.max(from, Math.min(val, max));
    }
}
