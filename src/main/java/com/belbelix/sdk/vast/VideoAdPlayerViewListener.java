package com.belbelix.sdk.vast;

/**
 * Told how a video ad shown by a player view ends.
 */
public interface VideoAdPlayerViewListener {

    void onError();

    void onCompleted();

    void onClosed();
}
