/*
 * Walks through the SDK's four ad kinds in one Robolectric activity, in a fixed order: banner,
 * native ad, a list with native ads, then native assets. Each step starts a load with a callback
 * that sets a one-element flag array, polls with waitFor until the flag or a view change shows the
 * load has ended, and prints what arrived. Every step adds its views to one vertical LinearLayout
 * that is the activity's content. The shared ad server is started first so that the SDK's
 * handshake goes to it.
 */
package com.belbelix.sdk;

import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.banner.BannerAdPool;
import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.FeedNativeAdView;
import com.belbelix.sdk.nativead.ListNativeAdView;
import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdPool;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.StreamAdBaseAdapter;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.NativeAssetsAdPool;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The SDK's example (mvn -B test -Dtest=SdkExample): starts the ad server stand-in, points the
 * SDK's handshake setting at it and, from a plain host activity, loads each kind of ad and prints
 * what it got. Robolectric's WebView loads no page, so the example tells the banner's page that it
 * has finished loading, as the browser would.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * The activity is built per test instance, and setup() takes it through its start-up lifecycle
     * so that it can hold a content view.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The root layout that all four steps add their views to.
     */
    private final LinearLayout screen = new LinearLayout(host);

    @Test
    public void run() {
        // adServer() starts the server and sets the handshake property on its first call, so it
        // has to run before the first load.
        System.out.println("Ad server: " + SdkTestSupport.adServer().url());
        screen.setOrientation(LinearLayout.VERTICAL);
        host.setContentView(screen);

        // Each step waits for its own result before returning, so the printed output stays in this
        // order.
        banner();
        nativeAd();
        listWithAds();
        nativeAssets();
    }

    private void banner() {
        final FrameLayout container = new FrameLayout(host);
        // A fixed 640x100 pixel size gives the container room for the 320x50 banner.
        screen.addView(container, new LinearLayout.LayoutParams(640, 100));
        // This is a one-element array because the anonymous callback can only capture effectively
        // final locals. It is set on both loaded and failed, so the final wait ends either way.
        final boolean[] done = new boolean[1];
        BannerAdPool.load(host, "example-banner", container, BannerSize.BANNER_SIZE_320x50, new BannerAdCallback() {
            @Override
            public void onAdLoaded(BannerAd ad) {
                // This reads the first child of the container, which the banner is expected to
                // have put there by the time it reports loaded.
                System.out.println("Banner loaded into its container: " + container.getChildAt(0).getClass().getSimpleName());
                done[0] = true;
            }

            @Override
            public void onAdFailed(BannerAd ad, ResponseStatus status) {
                System.out.println("Banner failed: " + status);
                done[0] = true;
            }

            @Override
            public void onAdOpened(BannerAd ad) {
                System.out.println("Banner shown, impression recorded");
            }

            @Override
            public void onAdClicked(BannerAd ad) {
                System.out.println("Banner clicked");
            }

            @Override
            public void onAdClosed(BannerAd ad) {
                System.out.println("Banner closed");
            }
        });
        // The SDK's view must be in the container before webView() can find the page inside it.
        // Without this wait the lookup could return null.
        waitFor(() -> container.getChildCount() > 0);
        WebView page = SdkTestSupport.webView(container);
        // Calling onPageFinished on the client that the shadow recorded lets the banner go on to
        // its loaded or failed callback.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        waitFor(() -> done[0]);
    }

    private void nativeAd() {
        final boolean[] done = new boolean[1];
        // load returns the ad object at once. Its view is rendered only after the callback has set
        // done.
        final NativeAd ad = NativeAdPool.load(host, "example-native", FeedNativeAdView.BUILDER, new NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                done[0] = true;
            }

            @Override
            public void onAdFailed(NativeAd ad, ResponseStatus status) {
                System.out.println("Native ad failed: " + status);
                done[0] = true;
            }

            @Override
            public void onAdOpened(NativeAd ad) {
                System.out.println("Native ad shown, impression recorded");
            }

            @Override
            public void onAdClicked(NativeAd ad) {
            }

            @Override
            public void onAdClosed(NativeAd ad) {
            }

            @Override
            public void onAdCompleted(NativeAd ad) {
            }
        });
        waitFor(() -> done[0]);
        // renderAdView builds the view with the feed template's builder that was passed to load.
        NativeAdView view = ad.renderAdView();
        screen.addView(view, new LinearLayout.LayoutParams(640, 400));
        System.out.println("Native ad in the feed template: \"" + text(view, R.id.native_ad_title) + "\" / \""
                + text(view, R.id.native_ad_text) + "\" [" + text(view, R.id.native_ad_call_to_action) + "]");
        // Advances the main looper two simulated seconds so that delayed main-thread work queued
        // after the view was added gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void listWithAds() {
        ArrayAdapter<String> rows = new ArrayAdapter<>(host, android.R.layout.simple_list_item_1);
        // The list has twelve plain text rows, and the adapter mixes the ads in among them.
        for (int i = 0; i < 12; i++) {
            rows.add("Programme " + i);
        }
        // The builder wraps the row adapter and uses the list template for the ad rows it places.
        final StreamAdBaseAdapter adapter = new StreamAdBaseAdapter.Builder().setAdapter(rows)
                .setAdUnitId("example-native").setViewBuilder(ListNativeAdView.BUILDER).build(host);
        ListView list = new ListView(host);
        list.setAdapter(adapter);
        // Index 0 puts the list above the banner and native views added earlier.
        screen.addView(list, 0, new LinearLayout.LayoutParams(640, 600));
        adapter.loadAd();
        // Polls up to 100 rounds until the adapter holds at least two more items than there are
        // rows, for example 14 items for 12 rows. Each round advances the looper 100 ms and sleeps
        // 20 ms of real time, so at most 10 simulated and 2 real seconds pass.
        for (int i = 0; i < 100 && adapter.getCount() < rows.getCount() + 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
        // The number of ads is the adapter's count minus the row count.
        System.out.println("List with ads (" + rows.getCount() + " rows, " + (adapter.getCount() - rows.getCount()) + " ads):");
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // For ad positions, getView with a null convertView builds the ad view so that its
            // title can be printed. Other positions print the row text.
            System.out.println("  " + i + ": " + (adapter.isPlacedPosition(i)
                    ? "ad \"" + text((NativeAdView) adapter.getView(i, null, list), R.id.native_ad_title) + "\""
                    : item));
        }
        // destroy runs only after every item has been printed.
        adapter.destroy();
    }

    private static String text(View view, int id) {
        // Assumes the view holds a TextView with that id; if findViewById returns null, this
        // throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void nativeAssets() {
        // This array holds the loaded assets and also serves as the flag. onAdFailed leaves it
        // null, so only a successful load meets the wait condition below.
        final NativeAssets[] loaded = new NativeAssets[1];
        NativeAssetsAd ad = NativeAssetsAdPool.load(host, "example-assets", new NativeAssetsAdCallback() {
            @Override
            public void onAdLoaded(NativeAssetsAd ad, NativeAssets assets) {
                loaded[0] = assets;
            }

            @Override
            public void onAdFailed(NativeAssetsAd ad, ResponseStatus status) {
                System.out.println("Native-assets ad failed: " + status);
            }

            @Override
            public void onAdOpened(NativeAssetsAd ad) {
                System.out.println("Native-assets ad shown, impression recorded");
            }

            @Override
            public void onAdClicked(NativeAssetsAd ad) {
                System.out.println("Native-assets ad clicked");
            }
        });
        waitFor(() -> loaded[0] != null);
        System.out.println("Native-assets ad: \"" + loaded[0].getTitle() + "\" / \"" + loaded[0].getText()
                + "\" [" + loaded[0].getCallToAction() + "] icon " + loaded[0].getIcon().getUrl()
                + (loaded[0].getIcon().drawable != null ? " (loaded)" : ""));
        // A plain View with a fixed size is added to the screen and registered, so the ad has an
        // on-screen view for its impression.
        View adView = new View(host);
        screen.addView(adView, new LinearLayout.LayoutParams(640, 200));
        ad.registerViewForImpression(adView);
        // Idles before destroy so the impression work can run while the ad is still alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ad.destroy();
    }
}
