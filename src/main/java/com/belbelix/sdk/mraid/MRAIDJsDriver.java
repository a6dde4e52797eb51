/*
 * Bridges an MRAID ad page and native code in both directions. Native state such as sizes,
 * positions, orientation, location, supported features and events is formatted as mraid.*
 * JavaScript statements and handed to injectJavaScript. That method passes them to the
 * MRAIDWebView given to setWebView, and until one is set every statement is dropped. In the other
 * direction, parseCommandUrl turns a command URL from the page into a map and dispatches it to the
 * listener. The pixel-based notify* methods convert to dips before calling the matching set*
 * method, and a few setters also keep their value for later getters.
 */
package com.belbelix.sdk.mraid;

import android.graphics.Rect;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belbelix.sdk.mraid.internal.MRAIDLog;
import com.belbelix.sdk.mraid.internal.MRAIDParser;
import com.belbelix.sdk.mraid.properties.MRAIDAppOrientation;
import com.belbelix.sdk.mraid.properties.MRAIDExpandProperties;
import com.belbelix.sdk.mraid.properties.MRAIDOrientationProperties;
import com.belbelix.sdk.mraid.properties.MRAIDRectangle;
import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Manages any javascript communication and translates javascript
 * calls related with mraid.js state to java
 */
@SuppressWarnings("unused")
public class MRAIDJsDriver {

    @NonNull
    private static final String TAG = "MRAIDJsDriver";
    /**
     * Receives every command dispatched by parseCommandUrl; the field is public and reassignable,
     * so replacing it redirects all later commands.
     */
    @NonNull
    public MRAIDJsDriverListener listener;
    private String placementType;
    private MRAIDAppOrientation currentAppOrientation;
    /**
     * Fixed list of the seven feature names that notifySupportedServices reports, in this order.
     */
    private String[] mraidFeatures;
    private MRAIDExpandProperties expandProperties;
    /**
     * Features declared through setSupportedFeature(s); a name not in mraidFeatures is stored but
     * never reported.
     */
    private HashSet<String> supportedFeatures;
    private MRAIDWebView webView;
    /**
     * Last value passed to setLocation, null included.
     */
    private Location location;

    public MRAIDJsDriver(@NonNull MRAIDJsDriverListener listener) {
        this.listener = listener;
        mraidFeatures = new String[] {
                "storePicture",
                "inlineVideo",
                "sms",
                "tel",
                "calendar",
                "location",
                "vpaid"
        };
        expandProperties = new MRAIDExpandProperties();
        supportedFeatures = new HashSet<>(10);
    }


    /**
     * Integer px-to-dip conversion that scales by 160 (DENSITY_DEFAULT) over the screen density
     * and truncates toward zero: 1080 px at 480 dpi gives 1080 * 160 / 480 = 360, and 100 px at
     * 420 dpi gives 38.
     */
    private static int px2dip(int size, @NonNull DisplayMetrics displayMetrics) {
        return size * DisplayMetrics.DENSITY_DEFAULT / displayMetrics.densityDpi;
    }

    public void setWebView(MRAIDWebView webView) {
        this.webView = webView;
    }

    public void setLogLevel(int logLevel) {
        // Maps Android Log priorities onto mraid log levels: DEBUG and VERBOSE both become DEBUG,
        // WARN becomes WARNING, and any other value, ASSERT included, turns logging off with NONE.
        switch (logLevel) {
            case Log.DEBUG:
            case Log.VERBOSE:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.DEBUG;");
                break;
            case Log.INFO:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.INFO;");
                break;
            case Log.WARN:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.WARNING;");
                break;
            case Log.ERROR:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.ERROR;");
                break;
            default:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.NONE;");
        }
    }

    public void fireErrorEvent(String message, String action) {
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.fireErrorEvent('%s', '%s');", message, action));
    }

    public void fireReadyEvent() {
        injectJavaScript("mraid.fireReadyEvent();");
    }

    public void fireSizeChangeEvent(int width, int height) {
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.fireSizeChangeEvent(%d, %d);", width, height));
    }

    public void fireStateChangeEvent(String state) {
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.fireStateChangeEvent('%s');", state));
    }

    /**
     * Sends the same statement as fireStateChangeEvent, built by concatenation instead of
     * String.format.
     */
    @UiThread
    void notifyStateChange(String state) {
        injectJavaScript("mraid.fireStateChangeEvent('" + state + "');");
    }

    public void fireExposureChangeEvent(float exposedPercentage,
                                        MRAIDRectangle visibleRectangle) {
        // Locale.US keeps '.' as the decimal separator, which JavaScript needs, and %f prints six
        // decimals, so 50.5 becomes 50.500000. The rectangle is written through its toString(),
        // and the third argument is always null.
        injectJavaScript(String.format(Locale.US,
                "mraid.fireExposureChangeEvent(%f, %s, null);",
                exposedPercentage, visibleRectangle));
    }

    public void fireAudioVolumeChangeEvent(float audioVolumePercentage) {
        injectJavaScript(String.format(Locale.US,
                "mraid.fireAudioVolumeChangeEvent(%f);", audioVolumePercentage));
    }

    public void fireViewableChangeEvent(boolean isViewable) {
        // Sends the flag as the quoted string 'true' or 'false', whereas notifyViewableChange
        // sends a bare JavaScript boolean.
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.fireViewableChangeEvent('%s');", String.valueOf(isViewable)));
    }


    /**
     * Same statement as fireReadyEvent.
     */
    void notifyReady() {
        injectJavaScript("mraid.fireReadyEvent();");
    }


    void notifyViewableChange(boolean viewableChange) {
        injectJavaScript("mraid.fireViewableChangeEvent(" + viewableChange + ");");
    }

    void notifyCurrentPosition(@NonNull Rect rectangle,
                               @NonNull DisplayMetrics displayMetrics) {

        // Each edge and size is converted separately by px2dip, so Rect(90, 300, 1170, 750) at 480
        // dpi becomes setCurrentPosition(30, 100, 360, 150).
        setCurrentPosition(px2dip(rectangle.left, displayMetrics),
                px2dip(rectangle.top, displayMetrics),
                px2dip(rectangle.width(), displayMetrics),
                px2dip(rectangle.height(), displayMetrics));
    }

    void notifyDefaultPosition(@NonNull Rect rectangle,
                               @NonNull DisplayMetrics displayMetrics) {

        setDefaultPosition(px2dip(rectangle.left, displayMetrics),
                px2dip(rectangle.top, displayMetrics),
                px2dip(rectangle.width(), displayMetrics),
                px2dip(rectangle.height(), displayMetrics));
    }

    /**
     * Both dimensions go through px2dip before setMaxSize; notifyScreenSize does the same for
     * setScreenSize.
     */
    void notifyMaxSize(@NonNull MRAIDView.Size sizePx, @NonNull DisplayMetrics displayMetrics) {
        setMaxSize(px2dip(sizePx.width, displayMetrics), px2dip(sizePx.height, displayMetrics));
    }

    void notifyScreenSize(@NonNull MRAIDView.Size sizePx, @NonNull DisplayMetrics displayMetrics) {
        setScreenSize(px2dip(sizePx.width, displayMetrics), px2dip(sizePx.height, displayMetrics));
    }

    /**
     * Only injects the type; unlike setPlacementType, it leaves the value returned by
     * placementType() unchanged.
     */
    void notifyPlacementType(String placementType) {
        injectJavaScript("mraid.setPlacementType('" + placementType + "');");
    }

    void notifySupportedServices() {
        // Emits one setSupports call per entry of mraidFeatures, true only for names already added
        // to supportedFeatures, so features must be declared before this runs.
        for (String type : mraidFeatures) {
            String hasFeature = supportedFeatures.contains(type) ? "true" : "false";
            injectJavaScript(String.format("mraid.setSupports('%s', %s);", type, hasFeature));
        }
    }

    public void setSupportedFeature(@NonNull String feature) {
        supportedFeatures.add(feature);
    }

    public void setSupportedFeatures(@NonNull String... features) {
        // The set collapses duplicates, so adding a name twice has no further effect.
        supportedFeatures.addAll(Arrays.asList(features));
    }

    public String placementType() {
        return placementType;
    }

    public void setPlacementType(String type) {
        placementType = type;
        injectJavaScript(String.format("mraid.setPlacementType('%s');", type));
    }

    public void setOrientationProperties(@NonNull MRAIDOrientationProperties orientationProperties) {
        String forceOrientation = orientationProperties.forceOrientation;
        String allowOrientationChange = String.valueOf(orientationProperties.allowOrientationChange);
        // The script receives allowOrientationChange first and forceOrientation second, both as
        // quoted strings.
        injectJavaScript(String.format(
                "mraid.setOrientationPropertiesFromNative('%s', '%s');",
                allowOrientationChange,
                forceOrientation)
        );
    }

    public MRAIDAppOrientation currentAppOrientation() {

        return currentAppOrientation;
    }

    public void setCurrentAppOrientation(MRAIDAppOrientation appOrientation) {
        // Stores the orientation before injecting it, with isLocked sent as the string 'true' or
        // 'false'.
        currentAppOrientation = appOrientation;
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.setCurrentAppOrientation('%s', '%s');", appOrientation.orientation,
                String.valueOf(appOrientation.isLocked)));
    }


    public void setCurrentPosition(int x, int y, int width, int height) {
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.setCurrentPosition(%d, %d, %d, %d);", x, y, width, height));
    }

    public void setDefaultPosition(int x, int y, int width, int height) {
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.setDefaultPosition(%d, %d, %d, %d);", x, y, width, height));
    }

    public MRAIDExpandProperties expandProperties() {

        return expandProperties;
    }

    public void setExpandProperties(MRAIDExpandProperties properties) {
        // The stored object is what expandProperties() returns afterwards; the script gets width,
        // height and the modal flag as a quoted string.
        expandProperties = properties;

        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.setExpandPropertiesFromNative(%d, %d, '%s');",
                properties.getWidth(),
                properties.getHeight(),
                String.valueOf(properties.isModal())));
    }

    public void setMaxSize(int width, int height) {
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.setMaxSize(%d, %d);", width, height));
    }

    public void setScreenSize(int width, int height) {
        injectJavaScript(String.format(Locale.getDefault(),
                "mraid.setScreenSize(%d, %d);", width, height));
    }

    public void setLocation(Location location) {
        this.location = location;
        // A null location is stored but nothing is injected. Otherwise the statement carries
        // latitude, longitude, the fixed 1, accuracy, the fix age in milliseconds (current time
        // minus Location.getTime(), e.g. 5000 for a fix taken five seconds ago) and an empty
        // string.
        if (location != null) {
            final String scriptStatement = String.format(
                    Locale.US, "mraid.setCurrentLocation(%f, %f, %d, %f, %d, '%s');",
                    location.getLatitude(), location.getLongitude(), 1,
                    location.getAccuracy(), System.currentTimeMillis() - location.getTime(), "");
            injectJavaScript(scriptStatement);
        }
    }

    void injectJavaScript(String script) {
        // Drops the script without notice when no web view is attached.
        if (webView != null) {
            webView.injectJavaScript(script);
        }
    }

    @UiThread
    public void parseCommandUrl(@NonNull String commandUrl) {
        MRAIDLog.d(TAG, "parseCommandUrl(" + commandUrl + ")");

        final Map<String, String> commandMap = MRAIDParser.parseCommandUrl(commandUrl);
        // Returns without action when MRAIDParser yields no map for the URL.
        if (commandMap == null) {
            return;
        }

        try {
            // A map without a "command" entry makes this switch throw NullPointerException, which
            // the catch below absorbs like any exception thrown by a listener; unknown commands
            // fall to default and are ignored.
            switch (commandMap.get("command")) {
                case "close":
                    listener.close();
                    break;

                case "unload":
                    listener.unload();
                    break;

                case "resize":
                    listener.resize();
                    break;

                case "createCalendarEvent":
                    listener.createCalendarEvent(commandMap.get("eventJSON"));
                    break;

                case "expand":
                    listener.expand(commandMap.get("url"));
                    break;

                case "open":
                    listener.open(commandMap.get("url"));
                    break;

                case "playVideo":
                    listener.playVideo(commandMap.get("url"));
                    break;

                case "storePicture":
                    listener.storePicture(commandMap.get("url"));
                    break;

                case "setOrientationProperties":
                    listener.onSetOrientationProperties(commandMap);
                    break;

                case "setResizeProperties":
                    final MRAIDResizeProperties resizeProperties =
                            new MRAIDResizeProperties.Builder(commandMap).build();
                    // When the builder produces no properties from the map, the page is told
                    // through an error event and the listener is not called.
                    if (resizeProperties != null) {
                        listener.onSetResizeProperties(resizeProperties);
                    } else {
                        fireErrorEvent("Missing one or more required parameters", "setResizeProperties");
                    }
                    break;

                case "setExpandProperties":
                    listener.onSetExpandProperties(commandMap);
                    break;

                case "addEventListener":
                    listener.onAddEventListener(commandMap.get("event"));
                    break;

                case "removeEventListener":
                    // removeEventListener is dispatched to onRemoveAllEventListeners with the
                    // event name from the map.
                    listener.onRemoveAllEventListeners(commandMap.get("event"));
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
