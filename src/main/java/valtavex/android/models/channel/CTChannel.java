/*
 * A channel read by the legacy XMLTV parser: its id, its display names and its logo drawable.
 */
package valtavex.android.models.channel;

import java.util.ArrayList;

public class CTChannel {
    private String channelId;
    private ArrayList<String> channelNames;
    private int channelLogo;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelNames(ArrayList<String> channelNames) {
        this.channelNames = channelNames;
    }

    public void setChannelLogo(int channelLogo) {
        this.channelLogo = channelLogo;
    }
}
