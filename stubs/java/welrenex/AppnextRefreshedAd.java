// Stand-in for the WelreNex engine's Appnext creative. Appnext has no fill in the stand-in
// engine, which builds none.
package welrenex;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;

public abstract class AppnextRefreshedAd extends RefreshedAd {

    public interface Session {
        AppnextAd getAd();

        AppnextAPI getApi();
    }

    public abstract Session getSession();

    public abstract boolean hasVideo();
}
