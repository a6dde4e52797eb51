/*
 * Decorates a wrapped Adapter by interleaving extra items and views whose positions, count and
 * content come from the PlacedBaseAdapterDelegate methods of a subclass. Each position is first
 * checked with isPlacedPosition, then answered either by the delegate or by the wrapped adapter at
 * the position from getOriginalPosition. init() must run after construction: it hooks the wrapped
 * adapter's change events so the delegate's original count stays in step, and relays
 * placed-content changes as this adapter's own notifications.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.belbelix.sdk.logger.Logger;

/**
 * The abstract base class is used to decorate the passed adapter instance, by adding to it the
 * ability to place some additional views and data-objects between its original content.
 */
public abstract class PlacedBaseAdapter extends BaseAdapter implements PlacedBaseAdapterDelegate {

    /**
     * The adapter that provides the original content that should be decorated.
     */
    @NonNull
    private final Adapter adapter;

    /**
     * NOTE: Use it only on the main (UI) thread.
     */
    @Nullable
    private View stubView;

    @UiThread
    public PlacedBaseAdapter(@NonNull BaseAdapter adapter) {
        // Observers are not registered here but in init(), so a subclass can finish its own setup
        // first.
        this.adapter = adapter;
    }

    /**
     * This method should be always called, after the class instantiation.
     *
     * The goal here is to not make final assumptions until the instance is not builded and to
     * avoid any exposure of uninitialized state to calling thread.
     */
    @CallSuper
    protected void init() {
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The new original count is pushed before notifying, so getCount() already returns
                // the adjusted size when list views re-query.
                setOriginalCount(adapter.getCount());
                PlacedBaseAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                // Invalidated content is treated as zero original items.
                setOriginalCount(0);
                PlacedBaseAdapter.this.notifyDataSetInvalidated();
            }
        });
        // Seeds the delegate with the current count, since no change event may arrive before the
        // first layout.
        setOriginalCount(adapter.getCount());
        registerPlacedDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                PlacedBaseAdapter.this.notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getCount() {
        return getAdjustedCount();
    }

    @Override
    public boolean isEmpty() {
        // Reflects only the wrapped content, so an adapter showing placed items alone still
        // reports empty.
        return adapter.isEmpty();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        if (isPlacedPosition(position)) {
            return getPlacedItem(position);
        } else {
            return adapter.getItem(getOriginalPosition(position));
        }
    }

    @Override
    public long getItemId(int position) {
        if (isPlacedPosition(position)) {
            return getPlacedItemId(position);
        } else {
            return adapter.getItemId(getOriginalPosition(position));
        }
    }

    @UiThread
    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Views created by the delegate are offered only to getPlacedView and never to the wrapped
        // adapter, which instead gets a null convert view in that case.
        final boolean viewInstantiated = isViewInstantiated(convertView);
        View adapterView = getPlacedView(position, viewInstantiated ? convertView : null, parent);
        if (adapterView == null) {
            adapterView = getOriginalAdapterView(position, viewInstantiated ? null : convertView, parent);
        }

        if (adapterView != null) {
            onBindView(adapterView, position);
        } else {
            // A stub is returned when neither side yields a view, and onBindView is skipped for
            // it.
            adapterView = getStubView(parent.getContext());
        }
        return adapterView;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPlacedPosition(position)) {
            // The wrapped adapter keeps types 0 to n-1 and a placed type t maps to n+t-1, e.g.
            // n=2, t=1 gives 2, which must stay below getViewTypeCount().
            return adapter.getViewTypeCount() + getPlacedItemViewType(position) - 1;
        } else {
            return adapter.getItemViewType(getOriginalPosition(position));
        }
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + getPlacedViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // A wrapped adapter that is not a ListAdapter reports false here and for every original
        // position below.
        return adapter instanceof ListAdapter && ((ListAdapter) adapter).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        if (isPlacedPosition(position)) {
            // Placed items are always clickable, whatever the wrapped adapter reports.
            return true;
        } else {
            return adapter instanceof ListAdapter && ((ListAdapter) adapter).isEnabled(getOriginalPosition(position));
        }
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @VisibleForTesting
    @UiThread
    @Nullable
    View getOriginalAdapterView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final int originalPosition = getOriginalPosition(position);
        final int originalCount = adapter.getCount();

        // When the adjusted positions are ahead of the wrapped content, null is returned so
        // getView falls back to the stub view.
        if (originalPosition >= originalCount) {
            Logger.error("Adapter content has unsynchronized updates: unable to clarify original" +
                    " view to return for position = " + originalPosition + ", with total adapter " +
                    "content size = " + originalCount);

            return null;
        }

        return adapter.getView(originalPosition, convertView, parent);
    }

    @VisibleForTesting
    @UiThread
    @NonNull
    View getStubView(@NonNull Context context) {
        // Built lazily once and then shared by every position needing a stub.
        if (stubView == null) {
            stubView = buildStubView(context);
        }
        return stubView;
    }

    @VisibleForTesting
    @NonNull
    static View buildStubView(@NonNull Context context) {
        final View stubView = new View(context);
        stubView.setBackgroundResource(android.R.color.transparent);
        return stubView;
    }
}
