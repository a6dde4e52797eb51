/*
 * Snaps a horizontal RecyclerView to item boundaries. onScrolled keeps a running total of
 * horizontal scroll, and when scrolling stops the nearest item index is computed from that total
 * and the list is smoothly scrolled to line up with it.
 */
package valtavex.android.utils;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class ProgramRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final int itemWidth;
    /**
     * Running sum of every dx since this listener was created; the index math assumes the list
     * starts at offset 0 and that every item is itemWidth pixels wide.
     */
    private float allPixels;

    public ProgramRecyclerOnScrollListener(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        synchronized (this) {

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                calculatePositionAndScroll(recyclerView);
            }
            Log.d(">>>>ScrollState", "" + newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        allPixels += dx;

        Log.d(">>>>Scroll", "" + dx);
    }

    private void calculatePositionAndScroll(RecyclerView recyclerView) {

        // Rounds to the nearest item: with itemWidth 200 and allPixels 450, exact is 2.25 and
        // value is 2. A value of -1 becomes 0, and an index within the last two items is moved
        // back by one.
        float exact = allPixels / itemWidth;
        int value = Math.round(exact);

        Log.d(">>>>ScrollPos", "a=" + exact + " ,Exp=" + value + " ,allPxl=" + allPixels + " ,width=" + itemWidth);

        if (value == -1) {
            value = 0;
        } else if (value >= recyclerView.getAdapter().getItemCount() - 2) {
            value--;
        }

        scrollListToPosition(recyclerView, value);
    }

    private void scrollListToPosition(RecyclerView recyclerView, int expectedPosition) {
        float targetScrollPos = expectedPosition * itemWidth;
        Log.d(">>>>ScrollPos", "Tar=" + targetScrollPos);
        float missingPx = targetScrollPos - allPixels;
        View firstVisibleView = recyclerView.getChildAt(0);
        int lastKnownFirstPosition = recyclerView.getChildLayoutPosition(firstVisibleView);
        Log.d(">>>>ScrollPos", lastKnownFirstPosition + " , " + recyclerView.getChildAdapterPosition(firstVisibleView));

        // itemWidth / 2 is integer division. With target 400 and allPixels 450, missingPx is -50,
        // which is not above 100, so the list instead scrolls to the first visible child's layout
        // position.
        if (missingPx > itemWidth / 2) {
            if (missingPx != 0) {
                recyclerView.smoothScrollBy((int) -missingPx, 0);
            }
            Log.d(">>>>ScrollPos", "Move next");
        } else {
            recyclerView.smoothScrollToPosition(lastKnownFirstPosition);

            Log.d(">>>>ScrollPos", "do not move");
        }

        Log.d(">>>>ScrollPos", "Miss=" + missingPx);
    }
}
