/*
 * Checks both directions of the bridge between an MRAID ad view and its page under Robolectric:
 * the JavaScript the view sends once the page has loaded, and how it handles the command URLs the
 * page sends back. Each test builds a view through MraidTestSupport and drives it with
 * finishLoading and command. It then reads two records: the scripts kept by the recording WebView
 * shadow, and the listener calls kept in one Calls object. Separate cases cover the URL parser,
 * locale-free number formatting, error events, and the orientation and custom close of an
 * interstitial.
 */
package com.belbelix.sdk.mraid;

import static com.belbelix.sdk.mraid.MraidTestSupport.command;
import static com.belbelix.sdk.mraid.MraidTestSupport.finishLoading;
import static com.belbelix.sdk.mraid.MraidTestSupport.inline;
import static com.belbelix.sdk.mraid.MraidTestSupport.scripts;
import static com.belbelix.sdk.mraid.MraidTestSupport.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.belbelix.sdk.mraid.internal.AppOrientation;
import com.belbelix.sdk.mraid.internal.MRAIDParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shadow swaps in RecordingWebView for every WebView, so each evaluated script can be read
 * back in order with scripts().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MraidTestSupport.RecordingWebView.class)
public class MRAIDBridgeTest {

    /**
     * JUnit makes a fresh test instance per test method, so this record starts empty for each test
     * apart from what the setup helpers add.
     */
    private final MraidTestSupport.Calls calls = new MraidTestSupport.Calls();

    /**
     * The inline helper has already finished the page load, so the startup scripts and the
     * "loaded" call are in place before the first assertion.
     */
    @Test
    public void pageLearnsWhereItIsShownAndItsCommandsReachTheAdsOwner() {
        MRAIDView view = inline(calls, 40, 60, 320, 50);
        MRAIDWebView webView = webViewIn(view);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();

        List<String> js = scripts(webView);
        assertTrue(js.contains("mraid.setPlacementType('inline');"));
        assertTrue(js.contains("mraid.setSupports('sms', false);"));
        assertTrue(js.contains("mraid.setSupports('inlineVideo', false);"));
        // The last three scripts are the size-and-position batch, the 'default' state change and
        // the ready event, so the batch is taken third from the end.
        String sizes = js.get(js.size() - 3);
        assertTrue(sizes, sizes.startsWith("mraid.setScreenSize(" + Dips.pxToDip(view.getContext(), metrics.widthPixels)
                + ", " + Dips.pxToDip(view.getContext(), metrics.heightPixels) + ");mraid.setMaxSize("));
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Expects the view's on-screen pixel position and its 320 by 50 pixel size, each converted
        // to dips, as both the default and the current position.
        String position = Dips.pxToDip(view.getContext(), at[0]) + ", " + Dips.pxToDip(view.getContext(), at[1]) + ", "
                + Dips.pxToDip(view.getContext(), 320) + ", " + Dips.pxToDip(view.getContext(), 50);
        assertTrue(sizes, sizes.contains("mraid.setDefaultPosition(" + position + ");mraid.setCurrentPosition(" + position + ")"));
        assertEquals(Arrays.asList("mraid.fireStateChangeEvent('default');", "mraid.fireReadyEvent();"),
                js.subList(js.size() - 2, js.size()));
        assertEquals(Arrays.asList("loaded"), calls.calls);

        // The landing URL is encoded so its own & does not split the mraid parameters; the
        // listener must then receive it decoded, query intact.
        command(webView, "mraid://open?url=" + Uri.encode("http://127.0.0.1:1/landing?a=1&b=2"));
        command(webView, "mraid://unload");
        assertEquals(Arrays.asList("loaded", "browser http://127.0.0.1:1/landing?a=1&b=2", "unload"), calls.calls);
    }

    @Test
    public void locationAndVolumeReachThePageAsNumbersInAnyLocale() {
        // The default locale is JVM-wide, so it is saved here and restored in finally, keeping
        // German number formatting out of other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MRAIDView view = inline(calls, 0, 0, 320, 50);
            MRAIDJsDriver driver = new MRAIDJsDriver(view);
            driver.setWebView(webViewIn(view));
            Location location = new Location("gps");
            location.setLatitude(52.5);
            location.setLongitude(13.25);
            location.setAccuracy(10.5f);
            driver.setLocation(location);
            // German formatting would write 52,500000, so the expected dots show that numbers are
            // formatted without the default locale; only the start of the call is checked.
            assertTrue(last(webViewIn(view)), last(webViewIn(view)).startsWith(
                    "mraid.setCurrentLocation(52.500000, 13.250000, 1, 10.500000, "));
            driver.fireAudioVolumeChangeEvent(50.5f);
            assertEquals("mraid.fireAudioVolumeChangeEvent(50.500000);", last(webViewIn(view)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void parserReadsTheCommandAndDecodedParametersOfMraidUrlsOnly() {
        // Values come back URL-decoded, so %20 becomes a space, and a negative number stays a
        // plain string such as "-10".
        Map<String, String> command = MRAIDParser.parseCommandUrl(
                "mraid://setResizeProperties?width=300&height=250&offsetX=-10&customClosePosition=top%20right");
        assertEquals("setResizeProperties", command.get("command"));
        assertEquals("300", command.get("width"));
        assertEquals("-10", command.get("offsetX"));
        assertEquals("top right", command.get("customClosePosition"));
        assertEquals("close", MRAIDParser.parseCommandUrl("mraid://close").get("command"));
        // Both a non-mraid scheme and an mraid URL without the two slashes give null rather than a
        // command map.
        assertNull(MRAIDParser.parseCommandUrl("http://127.0.0.1:1/close"));
        assertNull(MRAIDParser.parseCommandUrl("mraid:close"));
    }

    @Test
    public void nativeFeaturesAndLinksReachTheirListenerMethods() {
        MRAIDWebView webView = webViewIn(inline(calls, 0, 0, 320, 50));
        // Drops the "loaded" entry left by the inline setup, so only the calls made by these
        // commands are compared.
        calls.calls.clear();

        command(webView, "mraid://playVideo?url=" + Uri.encode("http://127.0.0.1:1/v.mp4"));
        command(webView, "mraid://storePicture?url=" + Uri.encode("http://127.0.0.1:1/p.png"));
        command(webView, "mraid://createCalendarEvent?eventJSON=" + Uri.encode("{\"description\":\"Sale\"}"));
        command(webView, "mraid://open?url=" + Uri.encode("tel:+10000000"));
        command(webView, "mraid://open?url=" + Uri.encode("sms:+10000000"));
        // A plain http URL that is no mraid command is still handed over, to the browser listener
        // method.
        command(webView, "http://127.0.0.1:1/link");

        assertEquals(Arrays.asList("playVideo http://127.0.0.1:1/v.mp4", "storePicture http://127.0.0.1:1/p.png",
                "calendar {\"description\":\"Sale\"}", "tel tel:+10000000", "sms sms:+10000000",
                "browser http://127.0.0.1:1/link"), calls.calls);
    }

    @Test
    public void incompleteResizePropertiesAndResizeWithoutThemAreErrorsForThePage() {
        MRAIDWebView webView = webViewIn(inline(calls, 0, 0, 320, 50));

        // Resize is sent before any resize properties were set, so the page gets an error event
        // naming the failed action.
        command(webView, "mraid://resize");
        assertEquals("mraid.fireErrorEvent('No resize properties, or the ad cannot be resized now', 'resize');",
                last(webView));
        // offsetY is left out, so the properties are rejected as incomplete with an error event
        // for setResizeProperties.
        command(webView, "mraid://setResizeProperties?width=300&height=250&offsetX=0");
        assertEquals("mraid.fireErrorEvent('Missing one or more required parameters', 'setResizeProperties');",
                last(webView));
    }

    @Test
    public void interstitialTakesItsOrientationAndHidesItsCloseButtonForACustomClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The final true builds an interstitial, which the placement script below confirms, where
        // the inline helper passes false.
        MRAIDView view = new MRAIDView(activity, "<p>ad</p>", calls, calls, true);
        activity.setContentView(view);
        MRAIDWebView webView = webViewIn(view);
        finishLoading(webView);
        assertTrue(scripts(webView).contains("mraid.setPlacementType('interstitial');"));

        command(webView, "mraid://setOrientationProperties?allowOrientationChange=true&forceOrientation=portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Expects the orientation name reported by getOrientation for the activity, followed by
        // true.
        assertEquals("mraid.setCurrentAppOrientation('" + AppOrientation.getOrientation(activity) + "', true)",
                AppOrientation.build(activity).asJs());
        // With allowOrientationChange false and no forced orientation, the activity is asked to
        // keep whatever orientation it has.
        command(webView, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=none");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());

        // A custom close leaves the close button in the layout but makes it fully transparent; it
        // still takes clicks, as the next steps show.
        command(webView, "mraid://setExpandProperties?width=0&height=0&useCustomClose=true");
        android.view.View close = view.findViewById(R.id.close);
        assertEquals(0f, close.getAlpha(), 0f);
        close.performClick();
        // The listener hears expand and close after loading, and the page is then told its state
        // is 'hidden'.
        assertEquals(Arrays.asList("loaded", "expand", "close"), calls.calls);
        assertEquals("mraid.fireStateChangeEvent('hidden');", last(webView));
    }

    /**
     * Returns the most recent script sent to the page; a WebView with no recorded script makes get
     * throw.
     */
    private static String last(MRAIDWebView webView) {
        List<String> js = scripts(webView);
        return js.get(js.size() - 1);
    }
}
