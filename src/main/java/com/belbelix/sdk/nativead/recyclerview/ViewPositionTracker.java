/*
 * Reports which adapter positions of a RecyclerView are on screen once a scroll settles.
 * addRecyclerViewForTracking attaches a GenericRecyclerViewScrollListener that calls back into
 * onScrollChanged. On each event that is not a user action, the tracker asks LayoutManagerHolder
 * for the first and last children showing at least one pixel along the scroll axis, maps them to
 * adapter positions and hands a new VisibleRange to the Listener. LayoutManagerHolder caches one
 * VisibleViewHelper per layout manager instance, so swapping the manager rebuilds the helper. All
 * calls are expected on one thread.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Printer;
import android.view.View;

/**
 * This class considered to be not thread-safe.
 * All methods should be accessed from the same (main) thread.
 */
class ViewPositionTracker
        implements GenericRecyclerViewScrollListener.Listener
{

    /**
     * Non-null exactly while tracking; getVisibleRange and onScrollChanged both return early when
     * it is null.
     */
    @Nullable
    private RecyclerView recyclerView;

    /**
     * Final and reused across calls, so its cached VisibleViewHelper survives between scroll
     * events as long as the RecyclerView keeps the same layout manager instance.
     */
    @NonNull
    private final LayoutManagerHolder layoutManagerHolder;

    @Nullable
    private GenericRecyclerViewScrollListener recyclerViewScrollListener;

    @NonNull
    private final Listener listener;

    ViewPositionTracker(@NonNull Listener listener) {
        this(new LayoutManagerHolder(), listener);
    }

    @VisibleForTesting
    ViewPositionTracker(
            @NonNull LayoutManagerHolder layoutManagerHolder,
            @NonNull Listener listener
    ) {
        this.layoutManagerHolder = layoutManagerHolder;
        this.listener = listener;
    }

    /**
     * Starts tracking; nothing reaches the Listener until the attached scroll listener reports an
     * event that is not a user action.
     */
    void addRecyclerViewForTracking(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerViewScrollListener = GenericRecyclerViewScrollListener
                .createAndAttachScrollListener(recyclerView, this);
    }

    /**
     * Detaches the scroll listener only when both references exist, then drops the view so later
     * scroll callbacks and getVisibleRange produce nothing.
     */
    void removeRecyclerViewFromTracking() {
        if (recyclerView != null && recyclerViewScrollListener != null) {
            recyclerViewScrollListener.clear(recyclerView);
        }

        recyclerView = null;
    }

    /**
     * @return visibleRange object now, or {@code null} if it could not be resolved
     */
    @Nullable
    VisibleRange getVisibleRange() {
        if (recyclerView == null) {
            return null;
        }

        // calculate visibleRange object and return it without calling listener
        return updateVisibleRange(recyclerView);
    }

    void dump(@NonNull Printer printer, @NonNull String indentation) {
        printer.println(indentation +
                "ViewPositionTracker {" + Integer.toHexString(System.identityHashCode(this)) + "}");
    }

    /**
     * Returns null when there is no layout manager, the manager scrolls both ways, no child
     * overlaps the padded bounds, or an edge child has no adapter position. For example, if child
     * 11 lies fully above the top padding and child 12 is half cut off, the range starts at 12.
     */
    @Nullable
    @VisibleForTesting
    VisibleRange updateVisibleRange(@NonNull RecyclerView recyclerView) {
        // Refreshed on every call because the RecyclerView's layout manager may have been
        // replaced; the holder drops its cached helper only when the instance differs.
        layoutManagerHolder.setLayoutManager(recyclerView.getLayoutManager());
        View firstVisibleChild = layoutManagerHolder.getStartVisibleView();
        View lastVisibleChild = layoutManagerHolder.getEndVisibleView();

        if (firstVisibleChild == null || lastVisibleChild == null) {
            // no visible child could be resolved
            return null;
        }

        int firstVisibleAdapterPosition = recyclerView.getChildAdapterPosition(firstVisibleChild);
        int lastVisibleAdapterPosition = recyclerView.getChildAdapterPosition(lastVisibleChild);

        if (firstVisibleAdapterPosition == RecyclerView.NO_POSITION ||
                lastVisibleAdapterPosition == RecyclerView.NO_POSITION
                ) {
            // ViewHolder is no longer attached to RecyclerView or holds an invalid adapter position
            return null;
        }

        // The VisibleRange constructor clamps start to at least 0 and end to at least start, so an
        // end child mapped to a lower position than the start child yields a one-position range.
        return new VisibleRange(firstVisibleAdapterPosition, lastVisibleAdapterPosition);
    }

    @Override
    public void onScrollChanged(boolean userAction) {
        if (recyclerView != null // check if is tracking now
                && !userAction // track changes after user actions end
        ) {
            VisibleRange range = getVisibleRange();
            if (range != null) { // return if visibleRange could not be resolved
                listener.onVisibleRangeChanged(range);
            }
        }
    }

    /**
     * Caches the VisibleViewHelper for the current layout manager; the helper is built lazily on
     * the first edge lookup after the manager changes.
     */
    static class LayoutManagerHolder {

        @Nullable
        private RecyclerView.LayoutManager layoutManager;

        @Nullable
        private VisibleViewHelper visibleViewHelper;

        /**
         * Compares by reference. Passing the same manager keeps the cached helper and its
         * OrientationHelper, while null or a different manager discards it.
         */
        private void setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager) {
            if (this.layoutManager != layoutManager) {
                this.layoutManager = layoutManager;
                this.visibleViewHelper = null; // clear cache
            }
        }

        @Nullable
        View getStartVisibleView() {
            if (layoutManager == null) {
                return null;
            }

            return getVisibleViewHelper(layoutManager).getStartVisibleView();
        }

        @Nullable
        View getEndVisibleView() {
            if (layoutManager == null) {
                return null;
            }

            return getVisibleViewHelper(layoutManager).getEndVisibleView();
        }

        /**
         * The parameter matters only when the cache is empty; callers always pass the stored
         * field, so the helper matches the stored manager.
         */
        @NonNull
        private VisibleViewHelper getVisibleViewHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            if (visibleViewHelper == null) {
                visibleViewHelper = new VisibleViewHelper(layoutManager);
            }
            return visibleViewHelper;
        }

    }

    /**
     * Finds the first and last laid-out children that overlap the padded viewport along the single
     * scroll axis.
     */
    @VisibleForTesting
    static final class VisibleViewHelper {

        @NonNull
        private final RecyclerView.LayoutManager layoutManager;

        /**
         * Null when the layout manager scrolls both vertically and horizontally, which makes every
         * edge lookup return null.
         */
        @Nullable
        @VisibleForTesting
        final OrientationHelper orientationHelper;

        VisibleViewHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            this(layoutManager, build(layoutManager));
        }

        @VisibleForTesting
        VisibleViewHelper(
                @NonNull RecyclerView.LayoutManager layoutManager,
                @Nullable OrientationHelper orientationHelper
        ) {
            this.layoutManager = layoutManager;
            this.orientationHelper = orientationHelper;
        }

        /**
         * A manager that scrolls in neither direction falls through to the horizontal helper,
         * because only the vertical check decides.
         */
        @Nullable
        private static OrientationHelper build(@NonNull RecyclerView.LayoutManager layoutManager) {
            if (layoutManager.canScrollVertically() && layoutManager.canScrollHorizontally()) {
                // this could happen when user uses RecyclerView as a grid
                // at this point we can't determine visible/ invisible views easily
                // as a solution we could calculate and take into account columns/ rows for grid
                // not supported yet by ViewPositionTracker
                return null;
            }

            if (layoutManager.canScrollVertically()) {
                return OrientationHelper.createVerticalHelper(layoutManager);
            } else {
                return OrientationHelper.createHorizontalHelper(layoutManager);
            }
        }

        @Nullable
        @VisibleForTesting
        View getStartVisibleView() {
            // Scans children in layout order from index 0; with zero children the loop body never
            // runs and the result is null.
            return getFirstVisibleView(0, layoutManager.getChildCount()); // [0, child count)
        }

        @Nullable
        @VisibleForTesting
        View getEndVisibleView() {
            // With 5 children the scan starts at index 4 and walks down to 0; with none, start and
            // end are both -1 and nothing is scanned.
            int startIndex = layoutManager.getChildCount() - 1;
            return getFirstVisibleView(startIndex, -1); // [startIndex, 0]
        }

        /**
         * end is exclusive and the step direction follows its side of start, so equal start and
         * end scan nothing. The first matching child in scan order is returned.
         */
        @Nullable
        private View getFirstVisibleView(int start, int end) {
            if (orientationHelper == null) {
                return null;
            }

            int boundsStart = orientationHelper.getStartAfterPadding();
            int boundsEnd = orientationHelper.getEndAfterPadding();
            // iterate forward or backward depending on the direction of the range
            final int diff = end > start ? 1 : -1;
            for (int i = start; i != end; i += diff) {
                final View child = layoutManager.getChildAt(i);
                final int childStart = orientationHelper.getDecoratedStart(child);
                final int childEnd = orientationHelper.getDecoratedEnd(child);
                // Strict comparisons treat an edge that only touches the bounds as hidden. With
                // bounds 0..1000, a child spanning -50..0 is skipped, while one spanning -50..1 is
                // returned.
                if (childStart < boundsEnd && childEnd > boundsStart) {
                    // at least one pixel visible
                    return child;
                }
            }
            return null;
        }

    }

    /**
     * Receives a fresh VisibleRange each time a non-user scroll event resolves one, even when it
     * equals the previous range.
     */
    interface Listener {

        void onVisibleRangeChanged(@NonNull VisibleRange visibleRange);

    }

}
