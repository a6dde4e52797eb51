// Stand-in for the Appnext SDK's native ad (not served): the members the WelreNex piece reads.
package com.appnext.appnextsdk.API;

public interface AppnextAd {
    String getAdTitle();

    String getAdDescription();

    String getImageURL();
}
