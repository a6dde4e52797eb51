/*
 * Exercises in-feed native ads in a Robolectric activity. The wrapping adapter splices ads among a
 * host ArrayAdapter's rows, ads report impressions when they scroll into view, a shared
 * StreamAdSource pool fills and expires entries, and the builder refuses configurations it cannot
 * use. Each test snapshots stub-server request counts with count() before acting and compares them
 * afterwards. Loading and visibility checks run on the paused main looper, so every wait goes
 * through settle or idle, which advance its clock. The test class is its own
 * StreamNativeAdCallback: loadFailed counts failure reports, and available counts notifications
 * from the pool listener.
 */
package com.belbelix.sdk.nativead;

import static com.belbelix.sdk.SdkTestSupport.adServer;
import static com.belbelix.sdk.SdkTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelix.sdk.base.InFeedCapacity;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.listeners.StreamNativeAdCallback;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StreamAdTest implements StreamNativeAdCallback {

    /**
     * Robolectric builds the activity and runs it through its lifecycle, so views created from it
     * can be attached and measured.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView list = new ListView(activity);
    private final ArrayAdapter<String> rows = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
    private int loadFailed;
    private int available;
    /** The pool holds its listeners weakly. */
    private final StreamAdSource.Listener poolListener = () -> available++;

    public StreamAdTest() {
        // The stub ad server is started before any ad is built, so every request below reaches it.
        adServer();
        // Thirty host rows give the adapter enough positions for the server's ads to fall among
        // them.
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        LinearLayout screen = new LinearLayout(activity);
        // The 600x300 list shows only part of the rows, which is why the impression test has to
        // select position 4 before the second ad counts as seen.
        screen.addView(list, new LinearLayout.LayoutParams(600, 300));
        activity.setContentView(screen);
    }

    @Test
    public void adsArePlacedAtTheServersPositionsAmongTheHostsRows() {
        // The baseline makes the later check show that loading this adapter performed exactly one
        // handshake.
        long handshakes = count("POST /v4/handshake");
        StreamAdBaseAdapter adapter = new StreamAdBaseAdapter.Builder().setAdapter(rows)
                .setAdUnitId("stream-list").setViewBuilder(ListNativeAdView.BUILDER)
                .setStreamNativeAdCallback(this).build(activity);
        list.setAdapter(adapter);
        adapter.loadAd();
        // Thirty host rows plus the server's two ads gives the 32 the wait looks for.
        settle(() -> adapter.getCount() == 32);

        assertEquals(handshakes + 1, count("POST /v4/handshake"));
        // Each host row is shifted by the number of ads before it: position 2 is row 1 (one ad
        // before it), and position 5 is row 3 (two ads before it).
        assertEquals("row 0", adapter.getItem(0));
        assertTrue(adapter.getItem(1) instanceof NativeAdImpl);
        assertEquals("row 1", adapter.getItem(2));
        assertTrue(adapter.getItem(4) instanceof NativeAdImpl);
        assertEquals("row 3", adapter.getItem(5));
        // Host rows keep the host adapter's own view type.
        assertEquals(rows.getItemViewType(0), adapter.getItemViewType(0));
        // The ad's view type lies past all host types; with ArrayAdapter's single type this is 1 +
        // 3 - 1 = 3.
        assertEquals(rows.getViewTypeCount() + 3 - 1, adapter.getItemViewType(1));
        // The ad view is built by ListNativeAdView.BUILDER and filled with the served title.
        ListNativeAdView adView = (ListNativeAdView) adapter.getView(1, null, list);
        assertEquals("Season finale tonight",
                ((TextView) adView.findViewById(R.id.native_ad_title)).getText().toString());
        // Host rows are rendered by the host adapter itself, here as simple_list_item_1 TextViews.
        assertEquals("row 1", ((TextView) adapter.getView(2, null, list)).getText().toString());

        List<String> changes = new ArrayList<>();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.add("changed");
            }
        });
        // Adding to the host adapter alone must reach the wrapper's observers, exactly once.
        rows.add("row 30");
        assertEquals(33, adapter.getCount());
        assertEquals(List.of("changed"), changes);
        // The new host row lands after both ads, at 30 + 2 = 32.
        assertEquals("row 30", adapter.getItem(32));
    }

    @Test
    public void adsScrolledIntoViewRecordTheirImpressions() {
        // No StreamNativeAdCallback is set here, so the builder also accepts an adapter without
        // one.
        StreamAdBaseAdapter adapter = new StreamAdBaseAdapter.Builder().setAdapter(rows)
                .setAdUnitId("stream-list").setViewBuilder(ListNativeAdView.BUILDER).build(activity);
        list.setAdapter(adapter);
        adapter.loadAd();
        settle(() -> adapter.getCount() == 32);
        // The wait starts from the current count because the first visible ad may report only
        // after the load has settled.
        long impressions = count("GET /track/stream-impression");
        settle(() -> count("GET /track/stream-impression") == impressions + 1);
        // Two more seconds of looper time must not send the same impression again.
        idle(Duration.ofSeconds(2));
        assertEquals(impressions + 1, count("GET /track/stream-impression"));

        // Selecting position 4 scrolls the second ad into the 300-pixel list, and only that should
        // add an impression.
        list.setSelection(4);
        settle(() -> count("GET /track/stream-impression") == impressions + 2);
    }

    @Test
    public void poolKeepsItsCapacityCapsVideoAndHandsOutValidAdsOnly() {
        // The pool is fetched by unit id through getInstance; this test sets its TTL to 60 s and
        // its capacity itself instead of taking them from a handshake.
        StreamAdSource source = StreamAdSource.getInstance(activity, "stream-pool");
        source.setSettings(60_000L, new InFeedCapacity(2, 2, 1));
        source.loadAd(this, poolListener);
        // The wait needs both the two loaded entries and at least one listener notification.
        settle(() -> source.entries.size() == 2 && available > 0);
        // Filling two entries notifies the listener only once.
        assertEquals(1, available);
        int videos = 0;
        for (StreamAdSource.Entity entry : source.entries) {
            // Video support is read from each entry's adapter, and exactly one of the two entries
            // may carry video.
            videos += ((PhasedLoadable) entry.nativeAd.adapter).isVideoAvailable() ? 1 : 0;
        }
        assertEquals(1, videos);

        NativeAdImpl first = source.entries.get(0).nativeAd;
        // Thirty seconds pass before the open, so the replacement is younger than the first entry
        // by that much.
        idle(Duration.ofSeconds(30));
        // Opening an ad takes it out of the pool, and the pool loads a new ad to get back to two
        // entries.
        source.onAdOpened(first);
        settle(() -> source.entries.size() == 2 && source.entries.get(0).nativeAd != first
                && source.entries.get(1).nativeAd != first);
        NativeAdImpl replacement = source.entries.get(1).nativeAd;

        // At about 61 s the older remaining entry is past the 60-second TTL, while the replacement
        // is only about 31 s old.
        idle(Duration.ofSeconds(31));
        // dequeueAd must return the unexpired replacement rather than the stale entry, leaving a
        // single entry behind.
        assertSame(replacement, source.dequeueAd());
        assertEquals(1, source.entries.size());
    }

    @Test
    public void aFailedSettingsCallIsReportedAndBuildRefusesWhatItCannotUse() {
        // The server does not know this unit id, so its settings call fails and
        // onStreamAdLoadFailed runs once.
        StreamAdBaseAdapter adapter = new StreamAdBaseAdapter.Builder().setAdapter(rows)
                .setAdUnitId("stream-unknown").setViewBuilder(ListNativeAdView.BUILDER)
                .setStreamNativeAdCallback(this).build(activity);
        adapter.loadAd();
        settle(() -> loadFailed == 1);

        // Each builder lacks one requirement: no host adapter, an empty unit id, or a fullscreen
        // view builder, which cannot lay out an in-feed row.
        refused(new StreamAdBaseAdapter.Builder().setAdUnitId("stream-list").setViewBuilder(ListNativeAdView.BUILDER));
        refused(new StreamAdBaseAdapter.Builder().setAdapter(rows).setAdUnitId("").setViewBuilder(ListNativeAdView.BUILDER));
        refused(new StreamAdBaseAdapter.Builder().setAdapter(rows).setAdUnitId("stream-list")
                .setViewBuilder(FullscreenNativeAdView.BUILDER));
    }

    /**
     * Passes only when build throws IllegalArgumentException with a message; fail's AssertionError
     * is not caught here, so a successful build fails the test.
     */
    private void refused(StreamAdBaseAdapter.Builder builder) {
        try {
            builder.build(activity);
            fail("built without what it needs");
        } catch (IllegalArgumentException expected) {
            assertNotNull(expected.getMessage());
        }
    }

    /** Lets the main looper's clock run (visibility is checked every 100 ms) until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        // The 15-second limit is real wall-clock time, not looper time, so a condition that never
        // holds ends the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Each round advances the looper 100 ms and then sleeps 20 ms of real time, giving
            // work off the main thread time to post its results.
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void idle(Duration duration) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Override
    public void onStreamAdLoadFailed() {
        loadFailed++;
    }

    /**
     * Only load failures are checked in these tests, so the remaining callbacks do nothing.
     */
    @Override
    public void onAdLoaded(NativeAd nativeAd) {
    }

    @Override
    public void onAdFailed(NativeAd nativeAd, ResponseStatus status) {
    }

    @Override
    public void onAdOpened(NativeAd nativeAd) {
    }

    @Override
    public void onAdClicked(NativeAd nativeAd) {
    }

    @Override
    public void onAdClosed(NativeAd nativeAd) {
    }

    @Override
    public void onAdCompleted(NativeAd nativeAd) {
    }
}
