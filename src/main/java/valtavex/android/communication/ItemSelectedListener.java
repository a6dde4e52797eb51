/*
 * Callback receiving the selected view, its item and that item's position.
 */
package valtavex.android.communication;

import android.view.View;

public interface ItemSelectedListener<T> {
    void onItemSelected(View view, T item, int position);
}
