/*
 * Tests the native assets ad a host renders with its own views. NativeAssetsAdPool.load delivers
 * assets whose images are already downloaded. The host's views, once registered, report
 * impression, click and AdChoice to the stub server and open landing pages. destroy keeps a ready,
 * unshown and unexpired ad so that the next load returns it. The load helper clears loaded and
 * waits for onAdLoaded; the callbacks record results in fields that the assertions read.
 */
package com.belbelix.sdk.nativeassets;

import static com.belbelix.sdk.SdkTestSupport.adServer;
import static com.belbelix.sdk.SdkTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAssetsAdTest implements NativeAssetsAdCallback {

    /**
     * The stub server is created before the activity and supplies both the ad data and the base
     * URL that asset URLs are checked against.
     */
    private final AdServer server = adServer();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private NativeAssets loaded;
    private ResponseStatus failed;
    private int opened;
    private int clicked;

    @Test
    public void hostGetsTheAssetsAndItsViewsReportImpressionClickAndAdChoice() {
        // load returns only after onAdLoaded, and the asserted icon, image and AdChoice drawables
        // are already set by then.
        NativeAssetsAd ad = load("assets-unit");

        assertEquals("Fresh Juice", loaded.getTitle());
        assertEquals("Squeezed this morning", loaded.getText());
        assertEquals("Order now", loaded.getCallToAction());
        assertEquals(server.url() + "/image/juice-icon.png", loaded.getIcon().getUrl());
        assertNotNull(loaded.getIcon().drawable);
        assertNotNull(loaded.getImage().drawable);
        assertNotNull(loaded.getAdChoice().icon.drawable);

        LinearLayout adView = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText(loaded.getTitle());
        View adChoice = new View(activity);
        adView.addView(title);
        adView.addView(adChoice);
        activity.setContentView(adView);
        // The whole container is registered for impression, but only the title is registered for
        // clicks, and the blank view for AdChoice.
        ad.registerViewForImpression(adView);
        ad.registerViewsForClick(Collections.<View>singletonList(title));
        ad.registerAdChoiceViewForClick(adChoice);

        // Baselines for the API reports, which are checked alongside the ad's own tracking URLs.
        long impressions = count("POST /api/impression");
        long clicks = count("POST /api/click");
        // 1.5 s of looper time lets the impression check see the attached view; the impression
        // then fires the tracking URL, one API report and onAdOpened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> count("GET /track/assets-impression") == 1);
        assertEquals(impressions + 1, count("POST /api/impression"));
        assertEquals(1, opened);

        // A click on a registered view sends the tracking URL and an API click, calls onAdClicked,
        // and starts an activity for the landing page.
        title.performClick();
        waitFor(() -> count("GET /track/assets-click") == 1);
        assertEquals(clicks + 1, count("POST /api/click"));
        assertEquals(1, clicked);
        assertEquals(server.url() + "/files/juice.html", nextStartedUrl());

        // The AdChoice view opens its own page instead of the ad's landing page.
        adChoice.performClick();
        assertEquals(server.url() + "/files/adchoice.html", nextStartedUrl());
    }

    @Test
    public void destroyKeepsAReadyUnshownUnexpiredAdAndDropsTheOthers() {
        NativeAssetsAd ad = load("assets-cache");
        NativeAssets assets = loaded;
        long mediations = count("POST /api/mediation");
        // This ad is loaded, unshown and unexpired, so destroy keeps it ready.
        ad.destroy();
        assertTrue(ad.isReady());
        // The next load for the same unit returns the kept instance and its assets without a new
        // mediation request.
        assertSame(ad, load("assets-cache"));
        assertSame(assets, loaded);
        assertEquals(mediations, count("POST /api/mediation"));

        View view = new View(activity);
        ad.registerViewsForClick(Collections.singletonList(view));
        // After a click the ad has been used, so destroy now drops it and the following load
        // builds a new one.
        view.performClick();
        ad.destroy();
        assertFalse(ad.isReady());
        NativeAssetsAd next = load("assets-cache");
        assertNotSame(ad, next);

        next.destroy();
        // 31 minutes puts the kept ad past its expiry, so the next load replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        NativeAssetsAd fresh = load("assets-cache");
        assertNotSame(next, fresh);
        // An ad that has expired is dropped by destroy even though it was never shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        fresh.destroy();
        assertFalse(fresh.isReady());
    }

    @Test
    public void commandsAreTriedInTurnUntilOneLoadsAndNoneLoadingIsReportedEmpty() {
        // The first commands for this unit fail to load, and the ad comes from the server command
        // whose request data is "request-assets".
        load("assets-fallback");
        assertEquals("Served Tea", loaded.getTitle());
        assertNotNull(loaded.getIcon().drawable);
        assertEquals("request-assets",
                server.bodies("/api/getAd").get(server.bodies("/api/getAd").size() - 1).get("requestData").getAsString());

        // When no command loads, onAdFailed reports EMPTY.
        NativeAssetsAdPool.load(activity, "assets-nofill", this);
        waitFor(() -> failed != null);
        assertEquals(ResponseStatus.EMPTY, failed);
    }

    private NativeAssetsAd load(String adUnitId) {
        // loaded is cleared first so the wait cannot pass on a result from an earlier load.
        loaded = null;
        NativeAssetsAd ad = NativeAssetsAdPool.load(activity, adUnitId, this);
        waitFor(() -> loaded != null);
        return ad;
    }

    private static String nextStartedUrl() {
        // Robolectric's shadow application records started activities; this reads the URL of the
        // next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Override
    public void onAdLoaded(NativeAssetsAd nativeAssetsAd, NativeAssets nativeAssets) {
        loaded = nativeAssets;
    }

    @Override
    public void onAdFailed(NativeAssetsAd nativeAssetsAd, ResponseStatus responseStatus) {
        failed = responseStatus;
    }

    @Override
    public void onAdOpened(NativeAssetsAd nativeAssetsAd) {
        opened++;
    }

    @Override
    public void onAdClicked(NativeAssetsAd nativeAssetsAd) {
        clicked++;
    }
}
