/*
 * Callback reporting the chosen channel by its position in the channel list.
 */
package valtavex.android.interfaces;

public interface CTSelectChannelListener {
    void selectChannel(int position);
}
