// Stand-in for the Appnext SDK's native ads API (not served): the clicks the WelreNex piece reports.
package com.appnext.appnextsdk.API;

public interface AppnextAPI {
    void adClicked(AppnextAd ad);

    void privacyClicked(AppnextAd ad);
}
