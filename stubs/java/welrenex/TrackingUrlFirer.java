// Stand-in for the WelreNex engine's tracking URL firer.
package welrenex;

import java.util.List;

public final class TrackingUrlFirer {
    private TrackingUrlFirer() {
    }

    public static void fire(UrlRequester requester, List<String> urls) {
        requester.request(urls);
    }
}
