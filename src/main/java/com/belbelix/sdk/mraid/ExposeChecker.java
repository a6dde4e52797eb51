package com.belbelix.sdk.mraid;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.DisplayMetrics;
import android.view.View;

import com.belbelix.sdk.mraid.properties.MRAIDRectangle;

/**
 * Checks every X milliseconds if both view size and viewable
 * area changed, and calculates exposed view percentage.
 */
public class ExposeChecker {

    /**
     * Interface for expose change listener
     */
    interface ExposureChangeListener {

        /**
         * Indicated that view change occured
         *
         * @param exposedPercentage -- exposure percentage
         * @param visibleRectangle  -- visible on-screen {@link MRAIDRectangle}
         */
        void onExposureChanged(float exposedPercentage,
                               @NonNull MRAIDRectangle visibleRectangle);

    }

    final long interval;
    final int screenWidth;
    final int screenHeight;
    @NonNull
    final Handler handler;
    @Nullable
    private View view;
    @Nullable
    private ExposureChangeListener listener;

    @NonNull
    private MRAIDRectangle currentVisibleRect;

    @VisibleForTesting
    ExposeChecker(long milliseconds,
                  int screenWidth,
                  int screenHeight,
                  @NonNull Handler handler) {
        this.interval = milliseconds;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.handler = handler;
        this.currentVisibleRect = new MRAIDRectangle(0, 0, 0, 0);
    }

    /**
     * Creates an exposure checker that runs on the main looper.
     *
     * @param milliseconds  -- check interval in milliseconds.
     * @param displayMetrics -- the {@link DisplayMetrics}.
     */
    ExposeChecker(long milliseconds, @NonNull DisplayMetrics displayMetrics) {
        this(milliseconds, displayMetrics.widthPixels, displayMetrics.heightPixels,
                new Handler(Looper.getMainLooper()));
    }

    /**
     * Performs a view on-screen size calculation.
     *
     * @param view -- {@link View} to be tested
     * @return visible on-screen {@link MRAIDRectangle}
     */
    @NonNull
    static MRAIDRectangle calculateVisibleRectangle(@NonNull View view) {
        if (view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            final int[] viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            return new MRAIDRectangle(
                    viewLocation[0],
                    viewLocation[1],
                    view.getWidth(),
                    view.getHeight()
            );
        }

        return new MRAIDRectangle(0, 0, 0, 0);
    }

    /**
     * Calculates a view exposure.
     *
     * the formula is:
     *
     * float exposure = (visibleHeight * visibleWidth * 100) / (view.width*view.height)
     * @param visibleRect -- a visible on-screen rectangle
     * @param screenWidth -- on-screen width
     * @param screenHeight -- on-screen height
     * @return view exposurePercentage
     */
    static float calculateExposure(@NonNull MRAIDRectangle visibleRect,
                                   int screenWidth,
                                   int screenHeight) {
        long totalArea = visibleRect.width * visibleRect.height;

        long visibleWidth = visibleRect.x < 0 ?
                visibleRect.width + visibleRect.x :
                visibleRect.x + visibleRect.width > screenWidth ?
                        screenWidth - visibleRect.x :
                        visibleRect.width;

        long visibleHeight = visibleRect.y < 0 ?
                visibleRect.height + visibleRect.y :
                visibleRect.y + visibleRect.height > screenHeight ?
                        screenHeight - visibleRect.y :
                        visibleRect.height;
        visibleWidth = Math.max(0, Math.min(visibleWidth, screenWidth));
        visibleHeight = Math.max(0, Math.min(visibleHeight, screenHeight));

        return totalArea == 0 ? 0 : (visibleWidth * visibleHeight * 100.0f) / totalArea;
    }

    /**
     * Sets the view and the corresponding exposure change listener.
     *
     * @param view -- {@link View} to check.
     * @param listener -- {@link ExposureChangeListener}.
     */
    public void setViewListener(@Nullable View view,
                                @Nullable ExposureChangeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    /**
     * Starts the exposure checking loop.
     */
    public void start() {
        stop();
        handler.postDelayed(checkerRunnable, interval);
    }

    /**
     * Stops the exposure checking loop.
     */
    public void stop() {
        handler.removeCallbacks(checkerRunnable);
    }

    @NonNull
    final Runnable checkerRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(checkerRunnable, interval);

            if (view == null) {
                return;
            }

            MRAIDRectangle visibleRect = calculateVisibleRectangle(view);

            if (!currentVisibleRect.equals(visibleRect)) {
                currentVisibleRect = visibleRect;

                if (listener != null) {
                    float exposurePercent = calculateExposure(currentVisibleRect,
                            screenWidth, screenHeight);
                    listener.onExposureChanged(exposurePercent, currentVisibleRect);
                }
            }
        }
    };

}
