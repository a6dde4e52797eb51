// Stand-in for the WelreNex ad engine's AdEventsListener: the ad events an app hears.
package com.welrenex.android;

public interface AdEventsListener {
    void adDismissed();

    void adFailedToLoad();

    void adImpression();

    void adLoaded();

    void videoCompleted(boolean completed);

    void videoStarted();
}
