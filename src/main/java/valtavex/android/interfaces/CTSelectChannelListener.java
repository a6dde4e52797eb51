/*
 * Callback reporting the chosen channel by its integer id.
 */
package valtavex.android.interfaces;

public interface CTSelectChannelListener {
    void selectChannel(int channelId);
}
