/*
 * Plays the model of vast-inline.xml in a minimal player view placed on a visible activity's
 * screen. Playback time is moved forward by advancing the main looper's clock, and the trackings
 * the player fires are read back from the server's log. Media reaches the player in one of two
 * ways: posted as cached through EventManager, or streamed from its URL through a model rebuilt by
 * streamed(). The tests cover trackings over a full play, pausing while the view is hidden, and
 * the error trackings for media that fails or whose duration differs from the declared one.
 */
package com.belbelix.sdk.vast.player.ui;

import static com.belbelix.sdk.vast.VastTestSupport.fetch;
import static com.belbelix.sdk.vast.VastTestSupport.model;
import static com.belbelix.sdk.vast.VastTestSupport.openActivity;
import static com.belbelix.sdk.vast.VastTestSupport.trackings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubserver.AdServer;

/** A VAST player view plays its media while it is seen and fires the ad's trackings. */
@RunWith(RobolectricTestRunner.class)
public class VastPlayerViewTest {
    /**
     * A fresh server per test instance, stopped after each test.
     */
    private final AdServer server = AdServer.start();
    private Activity activity;
    private FrameLayout screen;

    /** The plainest player view: the video surface fills it. */
    static class PlayerView extends BaseVastPlayerView<Object> {
        int videoWidth;
        int videoHeight;

        PlayerView(Context context, VastModel vastModel, VastPlayer vastPlayer, EventTracker eventTracker) {
            super(context, vastModel, vastPlayer, eventTracker);
            SurfaceView surface = new SurfaceView(context);
            vastPlayer.setSurfaceView(surface);
            addView(surface);
        }

        @Override
        protected void onAdjustVideoSurfaceSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
        }

        @Override
        public void setListener(Object listener) {
        }

        /**
         * build() calls create() for the instance; self() returns this so the inherited setters
         * chain as this Builder.
         */
        static class Builder extends BaseVastPlayerView.Builder<Builder, PlayerView> {
            @Override
            protected PlayerView create(Context context, VastModel vastModel, VastPlayer vastPlayer,
                                        EventTracker eventTracker) {
                return new PlayerView(context, vastModel, vastPlayer, eventTracker);
            }

            @Override
            protected Builder self() {
                return this;
            }
        }
    }

    @Before
    public void showScreen() {
        // openActivity marks the window as shown, so the player view's visibility checks see it on
        // screen.
        activity = openActivity();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private PlayerView show(VastModel model) {
        return show(model, VastPlayer.buildDefault(activity));
    }

    private PlayerView show(VastModel model, VastPlayer player) {
        // The tracker is built from the same model. The view is attached and the looper is idled,
        // so tasks posted on attach have run before the test goes on.
        PlayerView view = new PlayerView.Builder().setVastModel(model).setVastPlayer(player)
                .setTracker(EventTracker.buildDefault(model)).build(activity);
        screen.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * A copy of the model whose media has the given URL and the STREAMING status, so the player
     * plays from the URL instead of waiting for a cached file.
     */
    private static VastModel streamed(VastModel model, String mediaUrl) {
        return model.newBuilder().setVastMediaModel(media -> media.setMediaUrl(mediaUrl)
                .setCacheStatus(new CacheStatus(CacheStatus.Status.STREAMING))).build();
    }

    private static void play(long millis) {
        // Moves the main looper's clock forward, running every playback task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheCachedMediaWhileSeenAndFiresItsTrackings() throws Exception {
        VastModel model = model(fetch(server, "vast-inline.xml"));
        PlayerView view = show(model);
        // The bundled ad.mp4 is copied into the cache directory, and its path is posted as the
        // loaded file for the model's media URL.
        File cached = new File(activity.getCacheDir(), "ad.mp4");
        try (InputStream in = getClass().getResourceAsStream("/adserver/files/ad.mp4")) {
            Files.copy(in, cached.toPath());
        }

        EventManager.getInstance().postMediaLoaded(model.mediaModel.mediaUrl, cached.getPath());
        // The impression is only fired once the media is ready, so the test waits for it before
        // playing.
        waitFor(() -> trackings(server).contains("impression"));
        // 4200 ms runs a little past the 4000 ms duration, so completion is reached.
        play(4200);

        waitFor(() -> trackings(server).contains("complete"));
        assertEquals(Arrays.asList("impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "progress",
                "complete"), trackings(server));
        // The cached file was played, so the server was never asked for the media.
        assertFalse(server.requests().contains("GET /files/ad.mp4"));
        // The media is 640x360, so the surface height over width should be about 0.5625.
        assertEquals(360 / 640.0, view.videoHeight / (double) view.videoWidth, 0.01);
    }

    @Test
    public void pausesWhileHiddenAndResumesWhenSeenAgain() throws Exception {
        VastModel model = model(fetch(server, "vast-inline.xml"));
        VastPlayer player = VastPlayer.buildDefault(activity);
        // Streaming the model's own URL makes the player fetch ad.mp4 from the server.
        View view = show(streamed(model, model.mediaModel.mediaUrl), player);
        waitFor(() -> trackings(server).contains("impression"));
        assertTrue(server.requests().contains("GET /files/ad.mp4"));
        // One second in, firstQuartile (1000 of 4000 ms) is reached but midpoint is not.
        play(1000);

        view.setVisibility(View.INVISIBLE);
        // The 200 ms lets the pause take effect before the position is read; it must then stay
        // unchanged over another second.
        play(200);
        long position = player.getCurrentPosition();
        play(1000);
        assertEquals(position, player.getCurrentPosition());
        view.setVisibility(View.VISIBLE);
        play(200);

        waitFor(() -> trackings(server).contains("resume"));
        // No midpoint follows, since playback was held before 2000 ms.
        assertEquals(Arrays.asList("impression", "start", "firstQuartile", "pause", "resume"), trackings(server));
    }

    @Test
    public void mediaThatCantBePlayedOrHasAnotherDurationFiresTheErrorTracking() throws Exception {
        String xml = fetch(server, "vast-inline.xml");
        VastModel failedToCache = model(xml);
        show(failedToCache);
        // A failure posted for the cached media is reported as error 100.
        EventManager.getInstance().postMediaFailed(failedToCache.mediaModel.mediaUrl, "no space left");
        waitFor(() -> trackings(server).contains("error/100"));

        VastModel missing = model(xml);
        // missing.mp4 is not served, so streaming it fails with a second error 100 and no
        // impression.
        show(streamed(missing, server.url() + "/files/missing.mp4"));
        waitFor(() -> trackings(server).equals(Arrays.asList("error/100", "error/100")));

        // The document declares five seconds against four seconds of media: error 202 is fired,
        // and the impression still follows.
        VastModel fiveSeconds = model(xml.replace("00:00:04</Duration>", "00:00:05</Duration>"));
        show(streamed(fiveSeconds, fiveSeconds.mediaModel.mediaUrl));
        waitFor(() -> trackings(server).contains("impression"));
        assertEquals(Arrays.asList("error/100", "error/100", "error/202", "impression"), trackings(server));

        // a declared duration a few milliseconds off is the same duration
        VastModel nearly = model(xml.replace("00:00:04</Duration>", "00:00:04.020</Duration>"));
        show(streamed(nearly, nearly.mediaModel.mediaUrl));
        // The second impression lands at index 4, which the lastIndexOf check waits for.
        waitFor(() -> trackings(server).lastIndexOf("impression") > 3);
        assertEquals(Arrays.asList("error/100", "error/100", "error/202", "impression", "impression"), trackings(server));
    }
}
