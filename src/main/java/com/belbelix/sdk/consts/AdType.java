package com.belbelix.sdk.consts;

/**
 * The kinds of ad an ad unit serves
 */
public enum AdType {
    BANNER, NATIVE
}
