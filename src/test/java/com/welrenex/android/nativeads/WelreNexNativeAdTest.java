/*
 * Loads and renders WelreNexNativeAd ads for one placement against the ad server from
 * SdkTestSupport. The test instance is the ad's event listener and counts its callbacks. One test
 * goes through the full path: loading, rendering into the binder's layout, reading the assets,
 * reporting an impression once the view is on screen, and opening the click-through. The others
 * cover the verified preload path, which renders into a given view, and cancelling a loaded ad
 * before it is rendered.
 */
package com.welrenex.android.nativeads;

import static com.belbelix.sdk.SdkTestSupport.adServer;
import static com.belbelix.sdk.SdkTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.welrenex.android.AdEventsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import stubserver.AdServer;

/**
 * JUnit makes a new instance per test, so the callback counters start at zero in each test.
 */
@RunWith(RobolectricTestRunner.class)
public class WelreNexNativeAdTest implements AdEventsListener {

    private static final String PLACEMENT = "assets-welrenex";

    /**
     * count() reads request totals across the run, so the impression checks compare counts from
     * before and after.
     */
    private final AdServer server = adServer();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int loaded;
    private int impressions;
    /**
     * Counts runs of the Runnable passed to the constructor, apart from the listener's
     * adImpression.
     */
    private int onImpressionRuns;

    @Test
    public void placementLoadsRendersIntoTheBindersLayoutAndGivesTheBelbelixAssets() {
        WelreNexNativeAd ad = new WelreNexNativeAd(activity, PLACEMENT, this, new HashMap<String, String>(),
                binder(), () -> onImpressionRuns++);
        ad.loadAd();
        waitFor(() -> loaded == 1);
        assertTrue(ad.isAdLoaded());

        ad.renderAd();
        AdViewHolder holder = ad.getAdView();
        // The binder's layout is simple_list_item_1, whose text1 is a TextView.
        assertTrue(holder.view.findViewById(android.R.id.text1) instanceof TextView);
        assertNotNull(WelreNexNativeAd.isBelbeLix(holder));
        NativeAdAssets assets = holder.assets;
        assertEquals("Mountain Tea", assets.title);
        assertEquals("Picked by hand", assets.text);
        assertEquals("Taste it", assets.callToAction);
        assertEquals(server.url() + "/image/tea-icon.png", assets.iconUrl);
        assertEquals(server.url() + "/image/tea.png", assets.mainImageUrl);

        // The total before the view is shown; only one more POST may follow.
        long shown = count("POST /api/impression");
        activity.setContentView(holder.view);
        // A second and a half of main-looper time after the view goes on screen lets the
        // impression be detected and reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> count("GET /track/welrenex-impression") == 1);
        // The ad's own impression URL is requested once, one more impression is POSTed, and both
        // the listener and the Runnable run once.
        assertEquals(shown + 1, count("POST /api/impression"));
        assertEquals(1, impressions);
        assertEquals(1, onImpressionRuns);

        // The asset's click handler opens the ad's landing page as the next activity started from
        // the application.
        assets.onClick.run();
        assertEquals(server.url() + "/files/tea.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVerifiedPreloadIsReportedAfterItsCheckAndRendersIntoTheGivenView() {
        WelreNexNativeAd ad = newAd();
        // Loading is reported to the listener only after the preload's check, hence the wait.
        ad.loadVerifiedPreloadedAd();
        waitFor(() -> loaded == 1);

        TextView view = new TextView(activity);
        // Rendering uses the given TextView itself instead of inflating a layout.
        ad.renderVerifiedPreloadedAd(new InflatedWelreNexNativeViewBinderBuilder(view).build());
        assertSame(view, ad.getAdView().view);
        assertEquals("Mountain Tea", ad.getAdView().assets.title);
    }

    @Test
    public void cancelBeforeRenderStopsIt() {
        WelreNexNativeAd ad = newAd();
        ad.loadAd();
        waitFor(() -> loaded == 1);
        // After cancel the ad no longer counts as loaded, and rendering yields a holder with
        // neither a view nor assets.
        ad.cancel();
        assertFalse(ad.isAdLoaded());
        ad.renderAd();
        assertNull(ad.getAdView().view);
        assertNull(ad.getAdView().assets);
    }

    private WelreNexNativeAd newAd() {
        return new WelreNexNativeAd(activity, PLACEMENT, this, new HashMap<String, String>(), binder());
    }

    private static BaseWelreNexNativeViewBinder binder() {
        // The platform's one-line list item layout, which the render test looks into for text1.
        return new WelreNexNativeViewBinderBuilder(android.R.layout.simple_list_item_1).build();
    }

    @Override
    public void adLoaded() {
        // Counts load reports; the tests wait until it reaches one.
        loaded++;
    }

    @Override
    public void adImpression() {
        impressions++;
    }

    /**
     * Failure, dismissal and video callbacks are not checked in these tests and do nothing.
     */
    @Override
    public void adFailedToLoad() {
    }

    @Override
    public void adDismissed() {
    }

    @Override
    public void videoCompleted(boolean completed) {
    }

    @Override
    public void videoStarted() {
    }
}
