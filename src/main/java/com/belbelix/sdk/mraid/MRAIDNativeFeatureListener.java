package com.belbelix.sdk.mraid;

import android.support.annotation.UiThread;

/**
 * An interface for receiving callbacks related to mraid device features.
 */
public interface MRAIDNativeFeatureListener {

    /**
     * Notifies receiver to store a picture in local storage on the device
     *
     * @param url The url for the picture which should be written to persistent storage
     */
    @UiThread
    void mraidNativeFeatureStorePicture(String url);

    /**
     * Notifies receiver to play a video in the internal player
     *
     * @param url The url for the video which should be played
     */
    @UiThread
    void mraidNativeFeaturePlayVideo(String url);

    /**
     * Notifies receiver to create calendar event
     *
     * @param eventJSON The calendar event JSON string
     */
    @UiThread
    void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    /**
     * Notifies receiver to call a telephone number.
     *
     * @param url The tel: url which should be opened in the phone application
     */
    @UiThread
    void mraidNativeFeatureCallTel(String url);

    /**
     * Notifies receiver to open SMS interface
     *
     * @param url The sms: url which should be opened in the SMS application
     */
    @UiThread
    void mraidNativeFeatureSendSms(String url);

    /**
     * Notifies receiver to open the provided url in a web browser
     *
     * @param url A URL to be opened in the browser
     */
    @UiThread
    void mraidNativeFeatureOpenBrowser(String url);

}
