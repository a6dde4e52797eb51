package com.belbelix.sdk.mediation;

/**
 * Ad sizes, by name in density-independent pixels; an interstitial fills the screen
 */
public enum BannerSize {
    BANNER_SIZE_320x50,
    BANNER_SIZE_728x90,
    BANNER_SIZE_300x250,
    BANNER_SIZE_INTERSTITIAL
}
