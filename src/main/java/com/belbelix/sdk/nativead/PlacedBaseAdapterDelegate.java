package com.belbelix.sdk.nativead;

import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The object represents the delegation of some {@link PlacedBaseAdapter} functionality
 * towards its decorated instance.
 */
public interface PlacedBaseAdapterDelegate {

    /**
     * Required to notify the concrete adapter about the change of the original content size.
     *
     * @param originalCount is the size that adapter sees from the original content after they
     *                      changes.
     */
    void setOriginalCount(int originalCount);

    int getAdjustedCount();

    int getOriginalPosition(int adjustedPosition);

    boolean isPlacedPosition(int position);

    /**
     * Returns a data-object for the specified position in the adapter. The returned can be null in the same
     * situations when standard {@link BaseAdapter#getItem} returns null. Be aware, the responsibility
     * of providing the correct return for the requested position is delegated to the inheritor.
     *
     * @see BaseAdapter#getItem(int)
     * @see #getPlacedItemId(int)
     */
    @Nullable
    Object getPlacedItem(int position);

    /**
     * Returns the data-item id for the specified position in the adapter. The returned identifier can be negative
     * in the same situations when standard {@link BaseAdapter#getItemId} returns negative identifier.<br/>
     * In case, when adapter know the {@link #getPlacedItem} for a requested position, you must
     * return the suitable item id for that data-item;<br/>
     * otherwise you can return 0.
     * <p/>
     * Be aware, the responsibility of providing the correct return for the requested position is
     * delegated to the inheritor.
     *
     * @see BaseAdapter#getItemId(int)
     * @see #getPlacedItem(int)
     */
    long getPlacedItemId(int position);

    /**
     * The method lets the class know about the registered placed-content data-changes.
     */
    void registerPlacedDataSetObserver(@NonNull DataSetObserver dataSetObserver);

    /**
     * The method is called on main (UI) thread to generate the View for the specified position.
     * The responsibility of providing the correct view for the requested position is delegated to
     * the inheritor. In case when null is returned, the {@link PlacedBaseAdapter} asks the original
     * adapter for its view; if that also yields null, a stub view is used.
     *
     * @see BaseAdapter#getView(int, View, ViewGroup)
     * @see View
     * @see ViewGroup
     */
    @Nullable
    View getPlacedView(int position, @Nullable View convertView, @Nullable ViewGroup parent);

    /**
     * The method is called before a non-stub view is returned from {@link PlacedBaseAdapter#getView}.
     */
    void onBindView(@NonNull View adapterView, int position);

    /**
     * Tells whether the convert view was created by this delegate; such views are never passed to
     * the original adapter.
     */
    boolean isViewInstantiated(@Nullable View convertView);

    /**
     * The method is used together with {@link #getPlacedItemViewType} to allocate a view types to
     * specified position in the adapter.
     *
     * @see BaseAdapter#getViewTypeCount()
     */
    int getPlacedViewTypeCount();

    /**
     * The method is used together with {@link #getPlacedViewTypeCount} to allocate a view types to
     * specified position in the adapter. The returned value is offset by the original adapter's
     * view type count minus one in {@link PlacedBaseAdapter#getItemViewType(int)}.
     *
     * @see BaseAdapter#getItemViewType
     */
    int getPlacedItemViewType(int position);
}
