/*
 * Holds the texts, image URLs and click actions of one loaded native ad as public final fields,
 * all set once in the constructor and never changed afterwards. Only privacyIconUrl is marked
 * nullable; the other references carry no annotation. The two Runnables hold what a click on the
 * ad and on its privacy mark does.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.Nullable;

/**
 * The parts of a loaded native ad that the app draws, with what a click on the ad and on its
 * privacy mark does
 */
public class NativeAdAssets {

    public final String title;
    public final String text;
    public final String clickUrl;
    public final String callToAction;
    public final String iconUrl;
    public final String mainImageUrl;
    @Nullable
    public final String privacyIconUrl;
    public final String privacyUrl;
    public final Runnable onClick;
    public final Runnable onPrivacyClick;
    /**
     * Whether the ad's content includes video.
     */
    public final boolean hasVideo;

    public NativeAdAssets(String title, String text, String clickUrl, String callToAction, String iconUrl,
                          String mainImageUrl, @Nullable String privacyIconUrl, String privacyUrl,
                          Runnable onClick, Runnable onPrivacyClick, boolean hasVideo) {
        this.title = title;
        this.text = text;
        this.clickUrl = clickUrl;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.mainImageUrl = mainImageUrl;
        this.privacyIconUrl = privacyIconUrl;
        this.privacyUrl = privacyUrl;
        this.onClick = onClick;
        this.onPrivacyClick = onPrivacyClick;
        this.hasVideo = hasVideo;
    }
}
