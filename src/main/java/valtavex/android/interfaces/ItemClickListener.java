/*
 * Generic click callback passing the clicked item and its position.
 */
package valtavex.android.interfaces;

public interface ItemClickListener<T> {
    void onItemClickListener(T item, int position);
}
