/*
 * Runs a VPAID creative through the player page in a VpaidWebView. show() assembles the web view,
 * the VpaidPlayer and the VpaidPlayerView, then walks the page's handshake by hand: page finished,
 * initVpaidWrapper, wrapper ready, handshake version, then initAd. After that, each test calls the
 * bridge as the creative would and checks three things: the JavaScript the player evaluates next,
 * the endings reported to the listener, and the trackings the server receives. The player's
 * scheduled work runs on the main looper, advanced by idle().
 */
package com.belbelix.sdk.vpaid;

import static com.belbelix.sdk.vast.VastTestSupport.fetch;
import static com.belbelix.sdk.vast.VastTestSupport.model;
import static com.belbelix.sdk.vast.VastTestSupport.openActivity;
import static com.belbelix.sdk.vast.VastTestSupport.trackings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.belbelix.sdk.vast.R;
import com.belbelix.sdk.vast.VideoAdPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vpaid.player.TimeoutHandler;
import com.belbelix.sdk.vpaid.player.VpaidInterfaceTimeoutController;
import com.belbelix.sdk.vpaid.player.VpaidPlayer;
import com.belbelix.sdk.vpaid.player.VpaidPlayerStateValidator;
import com.belbelix.sdk.vpaid.ui.SimpleActivityCallbacks;
import com.belbelix.sdk.vpaid.ui.VpaidPlayerView;
import com.belbelix.sdk.vpaid.ui.VpaidWebView;
import com.belbelix.sdk.vpaid.ui.VpaidWebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AdServer;

/**
 * A VPAID creative in the player page drives the player and the VAST trackings. Robolectric's
 * WebView runs no script, so the test calls the page's bridge as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class VpaidPlayerViewTest {
    private final AdServer server = AdServer.start();
    /**
     * The endings reported to the listener, in order, across every view one test shows.
     */
    private final List<String> ends = new ArrayList<>();
    private Activity activity;
    private VastModel model;
    /**
     * page, webView and view are replaced on every show() call; one test may call it twice.
     */
    private VpaidJavascriptInterface page;
    private VpaidWebView webView;
    private VpaidPlayerView view;

    @Before
    public void loadTheVpaidAd() throws Exception {
        activity = openActivity();
        // the script is the only file the device can play, with its parameters
        model = model(fetch(server, "vast-inline.xml").replace("video/mp4", "video/x-flv")
                .replace("<Duration>", "<AdParameters>{\"color\":\"red\"}</AdParameters><Duration>"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * timeoutMillis goes to the interface timeout controller. The second test uses 1000 ms and
     * sees the silence end in an error; the first uses 0 and sees no such error.
     */
    private ShadowWebView show(long timeoutMillis) throws Exception {
        String html;
        try (InputStream in = activity.getResources().openRawResource(R.raw.avo_vast_vpaid_player)) {
            // The page's {creative} placeholder is replaced with the picked media URL, which the
            // first test finds as the script source.
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{creative}", model.mediaModel.mediaUrl);
        }
        page = new VpaidJavascriptInterface();
        webView = new VpaidWebView.Builder().setWebViewClient(new VpaidWebViewClient())
                .setWebChromeClient(new WebChromeClient())
                .setTimeoutController(new VpaidInterfaceTimeoutController(new TimeoutHandler(Looper.getMainLooper()), timeoutMillis))
                .build(activity);
        VpaidPlayer player = new VpaidPlayer.Builder().setVpaidWebView(webView).setVpaidPlayerHtml(html)
                .setStateValidator(new VpaidPlayerStateValidator())
                .setClickThroughUrl(model.mediaModel.videoClickThroughUrl).build();
        view = new VpaidPlayerView.Builder().setVastModel(model).setVpaidJavascriptInterface(page)
                .setVpaidPlayer(player).setProgressBar(new ProgressBar(activity))
                .setEventTracker(new VpaidEventTrackerWrapper(EventTracker.buildDefault(model)))
                .setLifecycleCallbacks(new SimpleActivityCallbacks(activity)).build(activity);
        view.setListener(new VideoAdPlayerViewListener() {
            @Override
            public void onError() {
                ends.add("error");
            }

            @Override
            public void onCompleted() {
                ends.add("completed");
            }

            @Override
            public void onClosed() {
                ends.add("closed");
            }
        });
        // Showing the view and idling lets it load the page; the page never finishes by itself, so
        // onPageFinished is called by hand.
        activity.setContentView(view);
        idle();
        ShadowWebView web = shadowOf(webView);
        web.getWebViewClient().onPageFinished(webView, null);
        idle();
        // Each handshake step is checked as the last JavaScript evaluated before the page's answer
        // is given, so the order of calls is enforced.
        assertEquals("initVpaidWrapper()", web.getLastEvaluatedJavascript());
        page.onWrapperReady();
        idle();
        assertEquals("avoVPAIDWrapperInstance.getHandshakeVersion(2.0)", web.getLastEvaluatedJavascript());
        page.onHandshakeVersionResult("2.0");
        idle();
        return web;
    }

    private static void idle() {
        // 200 ms of main-looper time, enough here for each posted step to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void theCreativesEventsDriveThePlayerAndItsTrackings() throws Exception {
        ShadowWebView web = show(0);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("script.src = '" + server.url() + "/files/vpaid-ad.js'"));
        // initAd receives the document's AdParameters wrapped in JSON.stringify, along with the
        // slot and video slot elements of the page.
        assertEquals("avoVPAIDWrapperInstance.initAd(960,540,'fullscreen',720,"
                + "{'AdParameters': JSON.stringify({\"color\":\"red\"})},{ slot: document.getElementById('avosdk-slot'), "
                + "videoSlot: document.getElementById('avosdk-videoslot'), videoSlotCanAutoPlay: true })",
                web.getLastEvaluatedJavascript());

        page.onAdLoaded();
        idle();
        // The loaded ad is started at once, and the view's second child is hidden by then.
        assertEquals("avoVPAIDWrapperInstance.startAd()", web.getLastEvaluatedJavascript());
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());
        // Each callback gets the current position and the duration in milliseconds.
        page.onAdStarted(0, 4000);
        page.onAdImpression(0, 4000);
        page.onAdVideoStart(0, 4000);
        page.onAdVideoFirstQuartile(1000, 4000);
        page.onAdVideoMidpoint(2000, 4000);
        // Hiding and showing the view pause and resume the creative; unlike the plain VAST player,
        // no pause or resume tracking is fired here.
        view.setVisibility(View.INVISIBLE);
        idle();
        assertEquals("avoVPAIDWrapperInstance.pauseAd()", web.getLastEvaluatedJavascript());
        view.setVisibility(View.VISIBLE);
        idle();
        assertEquals("avoVPAIDWrapperInstance.resumeAd()", web.getLastEvaluatedJavascript());
        // The creative gives no URL, so the click-through from the VAST document is opened as a
        // VIEW intent and the click tracking fires.
        page.onAdClickThrough("", "", true, 2500, 4000);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url() + "/files/landing.html", opened.getDataString());
        page.onAdVideoThirdQuartile(3000, 4000);
        page.onAdVideoComplete(4000, 4000);

        // The listener hears the completion once.
        assertEquals(Arrays.asList("completed"), ends);
        // Eight trackings, with creativeView coming before the impression.
        waitFor(() -> trackings(server).size() == 8);
        assertEquals(Arrays.asList("creativeView", "impression", "start", "firstQuartile", "midpoint", "click",
                "thirdQuartile", "complete"), trackings(server));
    }

    @Test
    public void aCreativeErrorOrSilenceEndsThePlayerWithAnError() throws Exception {
        show(1000);
        // A creative error ends the view at once with an error and fires the error tracking with
        // code 901.
        page.onAdError("no video slot");
        assertEquals(Arrays.asList("error"), ends);
        waitFor(() -> trackings(server).contains("error/901"));

        // A new view, since show() builds everything again; initAd is the last call the page
        // received.
        ShadowWebView web = show(1000);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("avoVPAIDWrapperInstance.initAd("));
        // The creative stays silent for the full 1000 ms timeout, which ends the second view with
        // an error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("error", "error"), ends);

        // attached again after detaching released its player
        activity.setContentView(new View(activity));
        // The error is reported synchronously on attach, with no idling needed.
        activity.setContentView(view);
        assertEquals(Arrays.asList("error", "error", "error"), ends);
    }
}
