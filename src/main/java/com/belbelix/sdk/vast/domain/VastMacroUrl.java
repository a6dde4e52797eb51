/*
 * Holds a URL template and fills in VAST macros when apply is called. The with* setters store
 * optional values on the instance and return it for chaining, and apply substitutes each stored
 * value plus a fresh cache-busting number. The stored template itself is never modified, so apply
 * can run repeatedly, each time with a new cache-busting value.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.vast.util.VASTLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Class that holds a URL with macros. Some macros may not be fixed yet. Use {@link #apply()} to
 * get the fixed URL.
 */
public class VastMacroUrl {

    @Nullable
    private Integer errorCode;

    @Nullable
    private Long contentPlayHeadMillis;

    @Nullable
    private String assetUri;

    @NonNull
    private final String url;

    private VastMacroUrl(@NonNull final String url) {
        this.url = url;
    }

    @NonNull
    public static VastMacroUrl from(@NonNull final String url) {
        return new VastMacroUrl(url);
    }

    @NonNull
    private static String getCacheBusting() {
        // Scales a random double in [0,1) by 1E08 and zero-pads the result to eight digits, so
        // 0.00042 gives 42000 and then "00042000".
        return String.format(Locale.US, "%08d", Math.round(Math.random() * 1E08));
    }

    @NonNull
    @VisibleForTesting
    static String formatContentPlayHead(final long playheadMillis) {
        // Splits milliseconds into hours, minutes, seconds and leftover milliseconds, so 3723004
        // gives "01:02:03.004".
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(playheadMillis),
                TimeUnit.MILLISECONDS.toMinutes(playheadMillis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(playheadMillis) % TimeUnit.MINUTES.toSeconds(1),
                playheadMillis % 1000
        );
    }

    @NonNull
    public VastMacroUrl withErrorCode(@Nullable final Integer errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    @NonNull
    public VastMacroUrl withContentPlayHead(@Nullable final Long contentPlayHeadMillis) {
        this.contentPlayHeadMillis = contentPlayHeadMillis;
        return this;
    }

    @NonNull
    public VastMacroUrl withAssetUri(@Nullable final String assetUri) {
        this.assetUri = assetUri;
        return this;
    }

    @NonNull
    public String apply() {
        String stringUrl = url;
        // A macro whose value was never set stays in the URL as literal text; only CACHEBUSTING is
        // always replaced.
        if (errorCode != null) {
            stringUrl = stringUrl.replaceAll("\\[ERRORCODE\\]", String.valueOf(errorCode));
        }
        if (contentPlayHeadMillis != null) {
            stringUrl = stringUrl.replaceAll("\\[CONTENTPLAYHEAD\\]", formatContentPlayHead(contentPlayHeadMillis));
        }
        if (assetUri != null) {
            try {
                // The asset URI is URL-encoded before substitution; if encoding fails the error is
                // logged and the macro is left as it is.
                stringUrl = stringUrl.replaceAll("\\[ASSETURI\\]", URLEncoder.encode(assetUri, "UTF-8"));
            } catch (final UnsupportedEncodingException e) {
                VASTLog.e("Failed to encode url", e);
            }
        }

        stringUrl = stringUrl.replaceAll("\\[CACHEBUSTING\\]", getCacheBusting());

        return stringUrl;
    }

}
