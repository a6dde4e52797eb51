/*
 * Callback handed the item of type T when that item is clicked.
 */
package valtavex.android.communication;

public interface ItemClickListener<T> {

    void onItemClick(T item);

}
