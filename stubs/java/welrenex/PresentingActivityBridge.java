// Stand-in for the WelreNex engine's bridge to the activity that ads are presented in: the
// engine inflates a rendered ad's layout in it.
package welrenex;

import android.app.Activity;

public final class PresentingActivityBridge {
    private static Activity activity;

    private PresentingActivityBridge() {
    }

    public static synchronized void setActivity(Activity activity) {
        PresentingActivityBridge.activity = activity;
    }

    static synchronized Activity getActivity() {
        return activity;
    }
}
