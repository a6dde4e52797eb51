/*
 * Callbacks from a guide list cell for channel taps, program taps with both positions, and
 * scrolling.
 */
package valtavex.android.interfaces;

import valtavex.android.models.Channel;
import valtavex.android.models.Program;

public interface CTListCellListener {
    void selectCell(Channel channel);

    void selectProgram(Program program, int channelPosition, int programPosition);

    void onScrolled(int channelPosition, int programOffset, int dx);
}
