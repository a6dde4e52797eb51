// Stand-in for the WelreNex engine's globals: the one engine of the process.
package welrenex;

import com.welrenex.postitial.AdEngine;

public final class GlobalsProvider {
    private static final AdEngine ENGINE = new AdEngine();

    private GlobalsProvider() {
    }

    public static AdEngine getGlobals() {
        return ENGINE;
    }
}
