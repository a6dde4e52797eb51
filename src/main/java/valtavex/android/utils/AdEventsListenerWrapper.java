/*
 * The ad engine's listener with nothing done on each event, so that a screen overrides only the
 * events it acts on.
 */
package valtavex.android.utils;

import com.welrenex.android.AdEventsListener;

public class AdEventsListenerWrapper implements AdEventsListener {

    @Override
    public void adDismissed() {
    }

    @Override
    public void adFailedToLoad() {
    }

    @Override
    public void adImpression() {
    }

    @Override
    public void adLoaded() {
    }

    @Override
    public void videoCompleted(boolean completed) {
    }

    @Override
    public void videoStarted() {
    }
}
