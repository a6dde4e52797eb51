// Stand-in for the WelreNex engine's belbelix creative: the session that loaded it.
package com.welrenex.android.context.module.belbelix;

import welrenex.RefreshedAd;

public class BelbeLixRefreshedAd extends RefreshedAd {
    private final BelbeLixSession session;

    public BelbeLixRefreshedAd(BelbeLixSession session) {
        this.session = session;
    }

    public BelbeLixSession getSession() {
        return session;
    }
}
