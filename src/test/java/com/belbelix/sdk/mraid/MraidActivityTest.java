/*
 * Checks the full-screen interstitial activity that shows MRAID HTML passed in its starting
 * intent. The activity broadcasts what happens to the ad, and a MRAIDBroadcastReceiver registered
 * before each test records these events as words. Closing the ad, unloading it, or starting the
 * activity with no HTML makes the activity finish. Opening a click-through shows a popup WebView
 * and, once that page loads, hands the URL to a browser.
 */
package com.belbelix.sdk.mraid;

import static com.belbelix.sdk.mraid.MraidTestSupport.command;
import static com.belbelix.sdk.mraid.MraidTestSupport.find;
import static com.belbelix.sdk.mraid.MraidTestSupport.finishLoading;
import static com.belbelix.sdk.mraid.MraidTestSupport.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MraidActivityTest {

    /**
     * The markup the page must end with after the view has added its mraid script.
     */
    private static final String HTML = "<div id='ad'>Interstitial ad</div>";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver registered before each test, in the order the broadcasts arrive.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void listen() {
        new MRAIDBroadcastReceiver(app, new MRAIDBroadcastReceiver.Listener() {
            @Override public void mraidInterstitialShow() { heard.add("show"); }
            @Override public void mraidInterstitialHide() { heard.add("hide"); }
            @Override public void mraidInterstitialClick() { heard.add("click"); }
            @Override public void mraidInterstitialError() { heard.add("error"); }
        });
    }

    private MraidActivity show(Intent intent) {
        // Setup takes the activity through its start-up lifecycle; idling the main looper then
        // runs work it posted, including broadcast delivery.
        MraidActivity activity = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void interstitialShowsTheHtmlFullScreenUntilTheAdCloses() {
        MraidActivity activity = show(MraidActivity.buildIntent(app, HTML));
        View content = activity.findViewById(android.R.id.content);
        View ad = ((ViewGroup) content).getChildAt(0);
        // The ad is the first child of the content frame, and its WebView is found inside it.
        MRAIDWebView webView = webViewIn(ad);

        assertTrue(ad instanceof MRAIDView);
        // Matching sizes show the ad fills the content area, and the window flag below shows the
        // activity hides the status bar.
        assertEquals(content.getWidth(), ad.getWidth());
        assertEquals(content.getHeight(), ad.getHeight());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("window.mraid") && page.endsWith(HTML));

        finishLoading(webView);
        // The show broadcast arrives only once the page has finished loading.
        assertEquals(Arrays.asList("show"), heard);

        command(webView, "mraid://close");
        assertEquals(Arrays.asList("show", "hide"), heard);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openShowsTheClickThroughThroughThePopupAndBroadcastsClick() {
        MraidActivity activity = show(MraidActivity.buildIntent(app, HTML));
        // The decor view is searched, so the WebView is found wherever the activity placed the ad.
        MRAIDWebView webView = webViewIn(activity.getWindow().getDecorView());
        finishLoading(webView);
        String landing = "http://127.0.0.1:1/landing?from=ad&x=1";

        command(webView, "mraid://open?url=" + Uri.encode(landing));

        // Opening a link counts as a click, and the landing page is first loaded in a popup
        // WebView rather than in a browser.
        assertTrue(heard.contains("click"));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView popupWebView = find(popup.getContentView(), WebView.class);
        assertEquals(landing, shadowOf(popupWebView).getLastLoadedUrl());

        // the click-through's last page has loaded: it goes to the browser and the ad ends
        shadowOf(popupWebView).getWebViewClient().onPageFinished(popupWebView, landing);
        // Once the popup page has loaded, its URL goes to the browser in an ACTION_VIEW intent,
        // the popup is dismissed and the activity finishes.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(landing, browser.getDataString());
        assertFalse(popup.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unloadBroadcastsErrorAndAMissingAdBroadcastsHide() {
        MraidActivity activity = show(MraidActivity.buildIntent(app, HTML));
        MRAIDWebView webView = webViewIn(activity.getWindow().getDecorView());
        finishLoading(webView);
        // The show broadcast from loading is dropped so only the unload's broadcast is compared.
        heard.clear();

        command(webView, "mraid://unload");
        // Unloading is reported as an error, not a hide.
        assertEquals(Arrays.asList("error"), heard);
        assertTrue(activity.isFinishing());

        // The intent carries no HTML, so the activity reports hide and finishes; the earlier error
        // stays in the list because it was not cleared.
        MraidActivity empty = show(new Intent(app, MraidActivity.class));
        assertEquals(Arrays.asList("error", "hide"), heard);
        assertTrue(empty.isFinishing());
    }
}
