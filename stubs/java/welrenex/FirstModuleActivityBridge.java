// Stand-in for the WelreNex engine's bridge that hands one network module the current activity;
// the stand-in's network modules have no fill and need no activity.
package welrenex;

import android.app.Activity;

public final class FirstModuleActivityBridge {
    private FirstModuleActivityBridge() {
    }

    public static void setActivity(Activity activity) {
    }
}
