/*
 * Loads and shows the video ad played before a channel, through the WelreNex ad engine, when the
 * operator's configuration turns ads on.
 */
package valtavex.android.utils;

import android.support.v4.app.FragmentActivity;

import com.welrenex.android.WelreNexVideoAd;

public class AdsManager {
    private final FragmentActivity mActivity;
    private WelreNexVideoAd mVideoAd;

    public AdsManager(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public void loadVideoAd(AdEventsListenerWrapper listener) {
        deAttach();
        if (!FileUtils.readConfiguration().showAds()) {
            return;
        }
        mVideoAd = new WelreNexVideoAd(mActivity, listener);
        mVideoAd.load();
    }

    public void showVideoAd() {
        if (mVideoAd != null && mVideoAd.isLoaded()) {
            mVideoAd.show();
        }
    }

    public void deAttach() {
        if (mVideoAd != null) {
            mVideoAd.destroy();
            mVideoAd = null;
        }
    }
}
