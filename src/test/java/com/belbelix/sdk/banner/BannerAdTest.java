/*
 * Checks banner loading against the shared ad server. It covers what the container holds, the
 * exact order of callbacks, which requests reach the server, refresh rules tied to visibility and
 * to activity pause, click reporting, failure statuses and pool reuse. Each test gets a fresh
 * activity whose content is a 640x100 container, and every callback is recorded as a string in
 * calls so that a test can compare whole sequences. The server and its request log are shared
 * across tests, so request counts are read before an action and compared after it.
 */
package com.belbelix.sdk.banner;

import static com.belbelix.sdk.SdkTestSupport.adServer;
import static com.belbelix.sdk.SdkTestSupport.count;
import static com.belbelix.sdk.SdkTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ResponseStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    /**
     * The controller is kept, not just the activity, so that tests can pause and resume the host.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = host.get();
    private final FrameLayout container = new FrameLayout(activity);
    /**
     * Each entry is a callback name; failures also carry their ResponseStatus, for example "failed
     * EMPTY".
     */
    private final List<String> calls = new ArrayList<>();
    private final BannerAdCallback callback = new BannerAdCallback() {
        @Override
        public void onAdLoaded(BannerAd ad) {
            calls.add("loaded");
        }

        @Override
        public void onAdFailed(BannerAd ad, ResponseStatus status) {
            calls.add("failed " + status);
        }

        @Override
        public void onAdOpened(BannerAd ad) {
            calls.add("opened");
        }

        @Override
        public void onAdClicked(BannerAd ad) {
            calls.add("clicked");
        }

        @Override
        public void onAdClosed(BannerAd ad) {
            calls.add("closed");
        }
    };

    /**
     * JUnit builds a new instance for each test, so this setup runs before every test. adServer()
     * makes sure the handshake property points at the server, and idle(1) runs the main-thread
     * work left over from setContentView.
     */
    public BannerAdTest() {
        adServer();
        LinearLayout content = new LinearLayout(activity);
        content.addView(container, new LinearLayout.LayoutParams(640, 100));
        activity.setContentView(content);
        idle(1);
    }

    @Test
    public void bannerShowsTheServersHtmlInTheContainerAndRecordsItsImpression() {
        // This baseline is needed because the impression count includes requests from earlier
        // tests.
        long impressions = count("POST /api/impression");
        BannerAd ad = BannerAdPool.load(activity, "banner-unit", container, BannerSize.BANNER_SIZE_320x50, callback);
        finishLoading();

        // With a visible container the expected order is opened before loaded.
        assertEquals(List.of("opened", "loaded"), calls);
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        assertTrue(ad.isReady());
        // The impression is reported to both the API and a tracking URL, neither at once, hence
        // the wait.
        waitFor(() -> count("POST /api/impression") > impressions && count("GET /track/banner-impression") > 0);

        try {
            // A non-banner size must be rejected with an IllegalArgumentException whose message
            // names the size.
            BannerAdPool.load(activity, "banner-unit", container, BannerSize.BANNER_SIZE_INTERSTITIAL, callback);
            fail("only banner sizes");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("BANNER_SIZE_INTERSTITIAL"));
        }
    }

    @Test
    public void aServerAdIsFetchedWithGetAdAndShown() {
        BannerAdPool.load(activity, "banner-server", container, BannerSize.BANNER_SIZE_320x50, callback);
        finishLoading();

        assertEquals(List.of("opened", "loaded"), calls);
        // Picks the first getAd body whose adPlace id is this unit and checks its requestData.
        // get() throws if no such request was sent.
        assertEquals("banner-request", adServer().bodies("/api/getAd").stream()
                .filter(b -> b.getAsJsonObject("adPlace").get("id").getAsString().equals("banner-server"))
                .findFirst().get().get("requestData").getAsString());
    }

    @Test
    public void bannerRefreshesOnlyWhileVisibleAndNotWhilePaused() {
        // The container is hidden before loading, so only "loaded" is expected until it becomes
        // visible.
        container.setVisibility(View.INVISIBLE);
        BannerAdPool.load(activity, "banner-unit", container, BannerSize.BANNER_SIZE_320x50, callback);
        finishLoading();
        assertEquals(List.of("loaded"), calls);
        long mediations = count("POST /api/mediation");

        // 60 simulated seconds with no new mediation request means a hidden banner does not
        // refresh.
        idle(60);
        assertEquals(mediations, count("POST /api/mediation"));

        container.setVisibility(View.VISIBLE);
        idle(1);
        assertEquals("opened", calls.get(1));
        // While paused, the banner makes no new mediation request even though it is visible.
        host.pause();
        idle(60);
        assertEquals(mediations, count("POST /api/mediation"));
        host.resume();
        // After resume, 30 simulated seconds pass and then the test waits for a new mediation
        // request.
        idle(30);
        waitFor(() -> count("POST /api/mediation") > mediations);
    }

    @Test
    public void aClickIsReportedAndTheBannerReloadsOnReturn() {
        BannerAdPool.load(activity, "banner-unit", container, BannerSize.BANNER_SIZE_320x50, callback);
        WebView page = finishLoading();
        long clicks = count("POST /api/click");

        // A click is simulated as the page navigating to a landing URL on the server.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, adServer().url() + "/files/landing.html");
        // idle(0) runs the tasks that are already due without moving the clock.
        idle(0);
        assertEquals(List.of("opened", "loaded", "clicked"), calls);
        waitFor(() -> count("POST /api/click") > clicks && count("GET /track/banner-click") > 0);

        long mediations = count("POST /api/mediation");
        // Pausing and resuming, as when the user comes back from the landing page, should bring a
        // new mediation request.
        host.pause();
        host.resume();
        waitFor(() -> count("POST /api/mediation") > mediations);
    }

    @Test
    public void noFillOrAServerErrorFailsWithItsStatusAndThePoolKeepsTheAd() {
        BannerAd ad = BannerAdPool.load(activity, "banner-empty", container, BannerSize.BANNER_SIZE_320x50, callback);
        waitFor(() -> !calls.isEmpty());
        // The banner-empty unit gets no fill, which is reported as EMPTY.
        assertEquals(List.of("failed EMPTY"), calls);

        // The same unit and container give back the pooled ad. A different container gives a new
        // one, and both loads fail again, for three entries in all.
        assertSame(ad, BannerAdPool.load(activity, "banner-empty", container, BannerSize.BANNER_SIZE_320x50, callback));
        FrameLayout other = new FrameLayout(activity);
        assertNotSame(ad, BannerAdPool.load(activity, "banner-empty", other, BannerSize.BANNER_SIZE_320x50, callback));
        waitFor(() -> calls.size() == 3);
        assertEquals(List.of("failed EMPTY", "failed EMPTY", "failed EMPTY"), calls);

        calls.clear();
        // A 500 from mediation is reported as ERROR. The finally block restores 200 even if the
        // wait throws, since later tests share the server.
        adServer().answer("/api/mediation", 500);
        try {
            BannerAdPool.load(activity, "banner-unit", new FrameLayout(activity), BannerSize.BANNER_SIZE_728x90, callback);
            waitFor(() -> !calls.isEmpty());
        } finally {
            adServer().answer("/api/mediation", 200);
        }
        assertEquals(List.of("failed ERROR"), calls);
    }

    @Test
    public void aContainerOutsideAnActivityFailsInsteadOfLoading() {
        // This container is built on the application context, not the activity.
        FrameLayout detached = new FrameLayout(RuntimeEnvironment.getApplication());
        BannerAdPool.load(activity, "banner-unit", detached, BannerSize.BANNER_SIZE_300x250, callback);
        // A view is still added and its page finished, but the load must end in failed ERROR.
        waitFor(() -> detached.getChildCount() > 0);
        loadPage(detached);

        assertEquals(List.of("failed ERROR"), calls);
    }

    /** The banner's page has loaded (Robolectric's WebView loads nothing by itself). */
    private WebView finishLoading() {
        // Waits until the last child, the one the load adds, holds a web view.
        waitFor(() -> container.getChildCount() > 0 && webView(container.getChildAt(container.getChildCount() - 1)) != null);
        return loadPage(container);
    }

    private static WebView loadPage(ViewGroup parent) {
        WebView page = webView(parent.getChildAt(parent.getChildCount() - 1));
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        idle(0);
        return page;
    }

    /**
     * idleFor moves the clock and runs what falls due; idle() then runs whatever those tasks
     * posted for the current time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
