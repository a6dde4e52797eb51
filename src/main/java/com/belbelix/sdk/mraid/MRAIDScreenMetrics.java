/*
 * Gathers four on-screen rectangles (the display, the root view, the ad's default container and
 * the ad view), each in both pixels and dips, and turns the dip values into one line of MRAID
 * setter calls. The static build method measures each view, converts each rectangle with
 * toRectOfDips, pairs the two rectangles in a Metric, and passes the four finished Metrics to the
 * private constructor. asJs reads only the dip half of each pair. The fields are final, but the
 * getters hand out the held Rect objects themselves, so a caller that changes one alters these
 * metrics.
 */
package com.belbelix.sdk.mraid;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;

class MRAIDScreenMetrics {

    @NonNull
    private final Metric screenSize;
    @NonNull
    private final Metric rootView;
    @NonNull
    private final Metric adDefaultContainer;
    @NonNull
    private final Metric adView;

    /**
     * Private, so build is the only way to get an instance; every field is set once here.
     */
    private MRAIDScreenMetrics(@NonNull Metric screenSize,
                               @NonNull Metric rootView,
                               @NonNull Metric adDefaultContainer,
                               @NonNull Metric adView) {
        this.screenSize = screenSize;
        this.rootView = rootView;
        this.adDefaultContainer = adDefaultContainer;
        this.adView = adView;
    }

    @NonNull
    public Metric getScreenSizeMetric() {
        return screenSize;
    }

    @NonNull
    public Metric getRootViewMetric() {
        return rootView;
    }

    @NonNull
    public Metric getAdDefaultContainerMetric() {
        return adDefaultContainer;
    }

    @NonNull
    public Metric getAdViewMetric() {
        return adView;
    }

    // Values are passed to mraid in dips.

    @NonNull
    String asJs() {
        // Builds four statements; the first three end with a semicolon and the last has none, so a
        // caller adding more script after it must add its own separator. The max size uses only
        // the root view's width and height. The two positions also carry left and top.
        return new StringBuilder()
                .append("mraid.setScreenSize(").append(sizeToString(screenSize.getInDip())).append(");")
                .append("mraid.setMaxSize(").append(sizeToString(rootView.getInDip())).append(");")
                .append("mraid.setDefaultPosition(").append(rectToString(adDefaultContainer.getInDip())).append(");")
                .append("mraid.setCurrentPosition(").append(rectToString(adView.getInDip())).append(")")
                .toString();
    }

    @NonNull
    private static String sizeToString(@NonNull Rect rect) {
        // Drops the position. For example, Rect(10, 20, 330, 500) gives "320, 480".
        return new StringBuilder()
                .append(rect.width()).append(", ")
                .append(rect.height())
                .toString();
    }

    @NonNull
    private static String rectToString(@NonNull Rect rect) {
        // For example, Rect(10, 20, 330, 500) gives "10, 20, 320, 480": origin first, then width
        // and height from right minus left and bottom minus top.
        return new StringBuilder()
                .append(rect.left).append(", ")
                .append(rect.top).append(", ")
                .append(rect.width()).append(", ")
                .append(rect.height())
                .toString();
    }

    /**
     * Creates metrics based on the available data.
     *
     * @param context                 the context
     * @param rootViewToMeasure       the root view
     * @param adDefaultContainer      the ad default container
     * @param adViewToMeasure         the ad view
     * @return the metrics
     */
    @NonNull
    static MRAIDScreenMetrics build(@NonNull Context context,
                                    @NonNull View rootViewToMeasure,
                                    @NonNull View adDefaultContainer,
                                    @NonNull View adViewToMeasure) {

        // Size of the screen from the display metrics.
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // DisplayMetrics gives only a size, so the screen rect is anchored at 0,0.
        final Rect screenRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Each edge is converted on its own, so the dip width comes from subtracting converted
        // edges rather than converting the pixel width directly.
        final Rect screenRectInDip = toRectOfDips(context, screenRect);
        final Metric screenSizeMetric = new Metric(screenRect, screenRectInDip);

        // Space used by the root view on the screen; reported to mraid as the maximum size.
        final Rect rootViewRect = ViewUtils.getLocationOnScreen(rootViewToMeasure);
        final Rect rootViewRectInDip = toRectOfDips(context, rootViewRect);
        final Metric rootViewMetric = new Metric(rootViewRect, rootViewRectInDip);

        // The container of the ad; reported to mraid as the default position.
        final Rect adDefaultContainerRect = ViewUtils.getLocationOnScreen(adDefaultContainer);
        final Rect adDefaultContainerRectInDip = toRectOfDips(context, adDefaultContainerRect);
        final Metric adDefaultContainerMetric = new Metric(adDefaultContainerRect, adDefaultContainerRectInDip);

        // The view holding the ad; reported to mraid as the current position.
        final Rect adViewRect = ViewUtils.getLocationOnScreen(adViewToMeasure);
        final Rect adViewRectInDip = toRectOfDips(context, adViewRect);
        final Metric adViewMetric = new Metric(adViewRect, adViewRectInDip);

        // The argument order must match the constructor; a swap would send one view's rect to
        // another MRAID setter.
        return new MRAIDScreenMetrics(screenSizeMetric, rootViewMetric, adDefaultContainerMetric, adViewMetric);
    }

    // Changes a rect of pixels to rect of dips
    @NonNull
    private static Rect toRectOfDips(@NonNull Context context, @NonNull Rect rect) {
        return new Rect(
                Dips.pxToDip(context, rect.left),
                Dips.pxToDip(context, rect.top),
                Dips.pxToDip(context, rect.right),
                Dips.pxToDip(context, rect.bottom)
        );
    }

    /**
     * Holds the same area twice, in pixels and in dips; its private constructor means only the
     * enclosing class creates it.
     */
    static class Metric {

        @NonNull
        private final Rect metricInPx;
        @NonNull
        private final Rect metricInDip;

        private Metric(@NonNull Rect metricInPx, @NonNull Rect metricInDip) {
            this.metricInPx = metricInPx;
            this.metricInDip = metricInDip;
        }

        @NonNull
        Rect getInPx() {
            return metricInPx;
        }

        @NonNull
        Rect getInDip() {
            return metricInDip;
        }

    }
}
