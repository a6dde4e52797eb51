package com.belbelix.sdk.base;

/**
 * Where an ad is in its life: nothing loaded, loading, loaded, or loaded and clicked
 */
public enum AdState {
    IDLE, LOADING, READY, CLICK
}
