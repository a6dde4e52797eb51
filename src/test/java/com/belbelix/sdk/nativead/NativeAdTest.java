/*
 * Loads native ads through NativeAdPool against a stub ad server and renders them with each view
 * template, checking assets, tracking requests and callbacks. The test class is itself the
 * NativeAdCallback: load and failure reset a field, then wait until the callback fills it. The
 * other callbacks only count calls. Time moves on the main looper's virtual clock, so impressions,
 * video progress and completion follow idleFor calls. Because tracking runs off the main thread,
 * the test waits until request counts on the server reach the expected delta. Video cases cover
 * caching, replay, mute, the hand-over to FullscreenActivity and what an ad shows when it has no
 * usable video.
 */
package com.belbelix.sdk.nativead;

import static com.belbelix.sdk.SdkTestSupport.adServer;
import static com.belbelix.sdk.SdkTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.vast.FullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest implements NativeAdCallback {

    /**
     * Request counts are read as deltas from a baseline taken in each test, so requests made
     * earlier on this server do not disturb the checks.
     */
    private final AdServer server = adServer();
    /**
     * The controller is kept so the fullscreen case can pause and resume the host activity.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = host.get();
    /**
     * Set by onAdLoaded; load clears it first, so a waiting load only sees its own result.
     */
    private NativeAd loaded;
    private ResponseStatus failed;
    /**
     * Counted by the callbacks below and compared against exact totals in the tests.
     */
    private int opened;
    private int clicked;
    private int closed;
    private int completed;

    @Test
    public void feedTemplateShowsTheAssetsAndReportsImpressionAndClick() {
        NativeAdView view = render("native-feed");

        assertEquals("Evening News", text(view, R.id.native_ad_title));
        assertEquals("The day's headlines at nine", text(view, R.id.native_ad_text));
        assertEquals("Watch now", text(view, R.id.native_ad_call_to_action));
        assertNotNull(((ImageView) view.findViewById(R.id.native_ad_icon)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.native_ad_image)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.native_ad_choices_icon)).getDrawable());
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.native_ad_star_rating)).getRating(), 0f);

        long impressions = count("POST /api/impression");
        long clicks = count("POST /api/click");
        // Advances the main looper by 1.5 seconds of virtual time with the ad on screen before the
        // impression is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // One GET to the tracking URL and one more POST to the impression API are expected, and
        // onAdOpened fires once.
        waitFor(() -> count("GET /track/native-impression") == 1);
        assertEquals(impressions + 1, count("POST /api/impression"));
        assertEquals(1, opened);

        // A click on the call-to-action sends both tracking requests, counts one click and opens
        // the landing page from the ad's response.
        view.findViewById(R.id.native_ad_call_to_action).performClick();
        waitFor(() -> count("GET /track/native-click") == 1);
        assertEquals(clicks + 1, count("POST /api/click"));
        assertEquals(1, clicked);
        assertEquals(server.url() + "/files/landing.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void listGridAndFullscreenTemplatesRenderTheSameAdAndFullscreenClosesItsDialog() {
        // Each builder renders the same ad; the fullscreen one also shows a dialog, which is the
        // latest dialog after the loop.
        for (NativeAdView.Builder builder : new NativeAdView.Builder[]{
                ListNativeAdView.BUILDER, GridNativeAdView.BUILDER, FullscreenNativeAdView.BUILDER}) {
            NativeAdView view = load("native-feed", builder).renderAdView();
            assertEquals("Evening News", text(view, R.id.native_ad_title));
            assertEquals("Watch now", text(view, R.id.native_ad_call_to_action));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.native_ad_self_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The self-close button dismisses the dialog and onAdClosed fires exactly once.
        assertEquals(1, closed);
    }

    @Test
    public void dynamicTemplateComesFromTheServerAndIsInflated() {
        long downloads = count("GET /files/native-template.json");
        // The dynamic builder downloads its layout JSON once and inflates the ad's assets into it.
        NativeAdView view = load("native-dynamic", DynamicNativeAdView.BUILDER).renderAdView();

        assertEquals(downloads + 1, count("GET /files/native-template.json"));
        assertEquals("Cooking Live", text(view, R.id.native_ad_title));
        assertEquals("Recipes from the studio", text(view, R.id.native_ad_text));
        assertEquals("Tune in", text(view, R.id.native_ad_call_to_action));
        assertNotNull(((ImageView) view.findViewById(R.id.native_ad_image)).getDrawable());
    }

    @Test
    public void noFillServerErrorAndMissingTemplateFailTheAdAndThePoolKeepsTheAdOfAUnitAndBuilder() {
        // No fill gives EMPTY; a broken response gives ERROR, as does the dynamic template missing
        // from its ad.
        assertEquals(ResponseStatus.EMPTY, failure("native-nofill", null));
        assertEquals(ResponseStatus.ERROR, failure("native-broken", null));
        assertEquals(ResponseStatus.ERROR, failure("native-notemplate", DynamicNativeAdView.BUILDER));

        NativeAd ad = load("native-feed", FeedNativeAdView.BUILDER);
        // The pool hands back the same NativeAd for the same unit and builder, but a different
        // builder gets another one.
        assertSame(ad, load("native-feed", FeedNativeAdView.BUILDER));
        assertNotSame(ad, load("native-feed", ListNativeAdView.BUILDER));
    }

    @Test
    public void videoIsCachedPlayedInTheMediaViewAndItsCompletionReported() {
        long downloads = count("GET /files/ad.mp4");
        long reports = count("POST /api/videoCompleted");
        View player = showVideoAd();

        // 4.2 seconds of virtual playback reach the end of the video, which must report completion
        // once by callback and once to the server.
        play(4200);
        waitFor(() -> completed == 1 && count("POST /api/videoCompleted") == reports + 1);
        // The video file was downloaded exactly once for this ad.
        assertEquals(downloads + 1, count("GET /files/ad.mp4"));
        View replay = player.findViewById(R.id.avo_nativead_vast_replay);
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        // After a replay click and 300 ms of playback, the replay button is hidden again.
        play(300);
        assertEquals(View.INVISIBLE, replay.getVisibility());
    }

    @Test
    public void soundAndFullscreenButtonsCarryVolumeAndPositionToTheFullscreenPlayer() {
        View player = showVideoAd();
        play(1000);
        // Playback starts with the sound-on button hidden; a click on sound-off hides that button
        // in turn.
        assertEquals(View.GONE, player.findViewById(R.id.avo_nativead_vast_sound_on).getVisibility());
        player.findViewById(R.id.avo_nativead_vast_sound_off).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.avo_nativead_vast_sound_off).getVisibility());
        player.findViewById(R.id.avo_nativead_vast_fullscreen_on).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
        // The fullscreen intent carries a volume of 1 and the current position, at least the one
        // second already played.
        assertEquals(1f, intent.getFloatExtra("com.belbelix.sdk.nativead.vast.extra.VOLUME", 0f), 0f);
        long position = intent.getLongExtra("com.belbelix.sdk.nativead.vast.extra.POSITION_MILLIS", 0);
        assertTrue(position >= 1000);
        long resumes = count("GET /track/resume");
        // The host is paused before FullscreenActivity starts, as it would be when another
        // activity covers it.
        host.pause();
        ActivityController<FullscreenActivity> fullscreen = Robolectric.buildActivity(FullscreenActivity.class, intent)
                .setup();
        play(500);
        View fullscreenPlayer = fullscreen.get().findViewById(R.id.avo_nativead_vast_player_view);
        assertEquals(View.GONE, fullscreenPlayer.findViewById(R.id.avo_nativead_vast_fullscreen_on).getVisibility());
        assertEquals(View.GONE, fullscreenPlayer.findViewById(R.id.avo_nativead_vast_sound_off).getVisibility());
        // Pausing the host sends no resume tracking while the fullscreen player runs.
        assertEquals(resumes, count("GET /track/resume"));

        fullscreenPlayer.findViewById(R.id.avo_nativead_vast_fullscreen_off).performClick();
        // The fullscreen-off button finishes the activity; resuming the host then sends exactly
        // one resume tracking request.
        assertTrue(fullscreen.get().isFinishing());
        fullscreen.pause().stop().destroy();
        host.resume();
        waitFor(() -> count("GET /track/resume") == resumes + 1);
    }

    @Test
    public void aSecondAdPlaysTheCachedVideoWithoutDownloadingItAgain() {
        long downloads = count("GET /files/ad.mp4");
        showVideoAd();
        // Destroying the first ad lets the next load build a new ad, which must play the cached
        // file without a second download.
        loaded.destroy();
        showVideoAd();
        assertEquals(downloads + 1, count("GET /files/ad.mp4"));
    }

    @Test
    public void adsWhoseVideoIsNotAllowedOrCantBeReadShowTheirImage() {
        long vastDownloads = count("GET /files/vast-inline.xml");
        // One unit has no video allowed, the other points at a VAST file that cannot be read; both
        // must fall back to the image.
        for (String adUnitId : new String[]{"native-novideo", "native-badvast"}) {
            NativeAdView view = render(adUnitId);
            assertNull(view.findViewById(R.id.avo_nativead_vast_player_view));
            ImageView image = view.findViewById(R.id.native_ad_image);
            assertEquals(View.VISIBLE, image.getVisibility());
            assertNotNull(image.getDrawable());
        }
        // The unreadable VAST was requested, and the working VAST file was never fetched.
        assertTrue(server.requests().contains("GET /files/missing-vast.xml"));
        assertEquals(vastDownloads, count("GET /files/vast-inline.xml"));
    }

    /** The player of a video ad, once its video started. */
    private View showVideoAd() {
        // Baseline start count; the player only counts as started once the server has received one
        // more start tracking request.
        long starts = count("GET /track/start");
        View player = render("native-video").getMediaContainerView().findViewById(R.id.avo_nativead_vast_player_view);
        assertNotNull(player);
        waitFor(() -> count("GET /track/start") == starts + 1);
        return player;
    }

    private NativeAdView render(String adUnitId) {
        // Always renders with the feed template and puts the view in the host activity so it is
        // attached and laid out.
        NativeAdView view = load(adUnitId, FeedNativeAdView.BUILDER).renderAdView();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Advances the main looper's virtual clock, which drives video progress in these tests.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private NativeAd load(String adUnitId, NativeAdView.Builder builder) {
        loaded = null;
        // The ad returned by the pool is kept, not the one passed to the callback, so tests can
        // compare pool identity.
        NativeAd ad = NativeAdPool.load(activity, adUnitId, builder, this);
        waitFor(() -> loaded != null);
        return ad;
    }

    private ResponseStatus failure(String adUnitId, NativeAdView.Builder builder) {
        failed = null;
        // The builder may be null for units that are expected to fail before any template is
        // needed.
        NativeAdPool.load(activity, adUnitId, builder, this);
        waitFor(() -> failed != null);
        return failed;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Any load result is stored, so waiting in load ends on the first loaded ad.
     */
    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        loaded = nativeAd;
    }

    @Override
    public void onAdFailed(NativeAd nativeAd, ResponseStatus status) {
        // Only the status is kept; failure waits on it and returns it.
        failed = status;
    }

    @Override
    public void onAdOpened(NativeAd nativeAd) {
        opened++;
    }

    @Override
    public void onAdClicked(NativeAd nativeAd) {
        clicked++;
    }

    @Override
    public void onAdClosed(NativeAd nativeAd) {
        closed++;
    }

    /**
     * Counted once per completed playback; the video test expects exactly one.
     */
    @Override
    public void onAdCompleted(NativeAd nativeAd) {
        completed++;
    }
}
