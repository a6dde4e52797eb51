/*
 * Reduces both RecyclerView scroll callbacks to one boolean, true whenever the scroll state is not
 * idle. It is made and attached by createAndAttachScrollListener and must be detached with clear
 * on the same RecyclerView.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * Tells its listener each time a RecyclerView scrolls or its scroll state changes, and whether
 * the user (or a fling) is still moving it
 */
class GenericRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    interface Listener {

        void onScrollChanged(boolean userAction);
    }

    @NonNull
    private final Listener listener;

    private GenericRecyclerViewScrollListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    /**
     * The constructor is private, so every instance is attached when made.
     */
    @NonNull
    static GenericRecyclerViewScrollListener createAndAttachScrollListener(
            @NonNull RecyclerView recyclerView, @NonNull Listener listener) {
        final GenericRecyclerViewScrollListener scrollListener = new GenericRecyclerViewScrollListener(listener);
        recyclerView.addOnScrollListener(scrollListener);
        return scrollListener;
    }

    void clear(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Dragging and settling both give true; only SCROLL_STATE_IDLE gives false.
        listener.onScrollChanged(newState != RecyclerView.SCROLL_STATE_IDLE);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // onScrolled carries no state, so the view's current one is read; a scroll made while idle
        // gives false.
        listener.onScrollChanged(recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }
}
