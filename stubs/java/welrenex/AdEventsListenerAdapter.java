// Stand-in for the WelreNex engine's adapter of the app's ad events listener: the events the
// stand-in engine reports.
package welrenex;

import com.welrenex.android.AdEventsListener;

public class AdEventsListenerAdapter {
    private final AdEventsListener listener;

    public AdEventsListenerAdapter(AdEventsListener listener) {
        this.listener = listener;
    }

    void adLoaded() {
        listener.adLoaded();
    }

    void adFailedToLoad() {
        listener.adFailedToLoad();
    }

    void adImpression() {
        listener.adImpression();
    }
}
