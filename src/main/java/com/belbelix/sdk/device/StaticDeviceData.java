package com.belbelix.sdk.device;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;

/**
 * Device facts that don't change while the app runs, read once
 */
public final class StaticDeviceData {

    private static StaticDeviceData instance;

    @NonNull
    private final String userAgent;
    @NonNull
    private final String deviceId;

    private StaticDeviceData(@NonNull Context context) {
        String agent;
        try {
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            agent = null;
        }
        userAgent = agent != null ? agent : String.valueOf(System.getProperty("http.agent"));
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceId = androidId != null ? androidId : "";
    }

    @NonNull
    public static synchronized StaticDeviceData getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new StaticDeviceData(context.getApplicationContext());
        }
        return instance;
    }

    @NonNull
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * The id the ad server knows this device by
     */
    @NonNull
    public String getDeviceId() {
        return deviceId;
    }
}
