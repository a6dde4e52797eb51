/*
 * Callback reporting the list position reached at the bottom.
 */
package valtavex.android.interfaces;

public interface BottomReachListener {
    void onBottomReached(int position);
}
