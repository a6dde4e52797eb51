package com.belbelix.sdk.vpaid.ui.listeners;

/**
 * Told when the VPAID player page has finished loading.
 */
public interface OnPageFinishedListener {

    void onPageFinished();
}
