/*
 * Builds the playable model of a VAST document and checks the rules it rests on: which media file
 * is picked for this screen, which trackings the model collects and in what order, when an offset
 * counts as reached, and how URL macros are filled in. The first test reads vast-inline.xml from
 * the ad server through model(); the others build media files, trackings and macro URLs by hand,
 * so they need no server.
 */
package com.belbelix.sdk.vast.domain;

import static com.belbelix.sdk.vast.VastTestSupport.fetch;
import static com.belbelix.sdk.vast.VastTestSupport.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AdServer;

/** The playable model of a VAST document, and the picking, offset and macro rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class VastModelTest {
    /**
     * The Robolectric application, whose display metrics set the screen size that media files are
     * measured against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prepareMakesThePlayableModelOfTheDocument() throws Exception {
        // The base URL is kept before the server stops, so the assertions can still build the
        // expected addresses.
        AdServer server = AdServer.start();
        String url = server.url();
        VastModel model = model(fetch(server, "vast-inline.xml"));
        // Stopped as soon as the model is built; everything asserted below is read from the model
        // alone.
        server.stop();

        // the flv file is closest to the screen but can't be played; the VPAID file is farther
        assertEquals(url + "/files/ad.mp4", model.mediaModel.mediaUrl);
        // Right after prepare, the picked media reports IS_LOADING rather than a cached or
        // streaming state.
        assertEquals(CacheStatus.Status.IS_LOADING, model.mediaModel.cacheStatus.status);
        assertEquals(4000, model.mediaModel.expectedDurationMillis);
        assertEquals(url + "/files/landing.html", model.mediaModel.videoClickThroughUrl);
        assertEquals(600, model.companionAdModel.width);
        assertEquals(1000, model.iconModel.offset);
        // The icon resource holds its image URL inside a longer string, so only containment is
        // checked.
        assertTrue(model.iconModel.resource.contains(url + "/image/icon.png"));
        // Each tracking becomes its numeric type plus its path with the server URL cut off, so the
        // expected list does not depend on the server's port.
        List<String> trackings = new ArrayList<>();
        for (VastTrackingModel tracking : model.trackings) {
            trackings.add(tracking.type + " " + tracking.url.substring(url.length()));
        }
        // The error tracking keeps its [ERRORCODE] macro unfilled in the model, and type 17 is the
        // progress tracking, as used in the offset test below.
        assertEquals(Arrays.asList("1 /track/error/[ERRORCODE]", "2 /track/impression", "3 /track/click",
                "8 /track/start", "9 /track/firstQuartile", "10 /track/midpoint", "11 /track/thirdQuartile",
                "12 /track/complete", "13 /track/pause", "14 /track/resume", "7 /track/creativeView",
                "17 /track/progress", "4 /track/icon-view", "5 /track/icon-click", "19 /track/companion-view",
                "6 /track/companion-click"), trackings);
    }

    /**
     * A progressive media file with only its API framework, MIME type and size set; the URL ends
     * with the MIME type, so every file built here differs.
     */
    private static MediaFile file(String apiFramework, String type, int width, int height) {
        return new MediaFile(null, Delivery.PROGRESSIVE, type, null, width, height, null, null, apiFramework,
                "http://127.0.0.1/" + type, null, null);
    }

    @Test
    public void vpaidFilesMustBeScriptsAndOtherFilesVideos() {
        // The first two candidates below are exactly the size of this screen, so size alone would
        // favour them.
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        MediaPicker picker = new MediaPicker(context, new MediaFileMatcherFactory());
        MediaFile vpaidScript = file("VPAID", "application/x-javascript", 320, 180);
        MediaFile video = file(null, "video/webm", 160, 90);

        // Both screen-sized files are skipped: a VPAID file with a video type, and a non-VPAID
        // file with a script type. The 320x180 VPAID script is returned ahead of the 160x90 video,
        // even though it is listed last.
        assertEquals(vpaidScript, picker.pickMediaFile(new ArrayList<>(Arrays.asList(
                file("VPAID", "video/mp4", screen.widthPixels, screen.heightPixels),
                file(null, "application/javascript", screen.widthPixels, screen.heightPixels),
                video, vpaidScript))));
        // The screen-sized PNG is no video, so the smaller webm file is the one returned.
        assertEquals(video, picker.pickMediaFile(new ArrayList<>(Arrays.asList(
                file(null, "image/png", screen.widthPixels, screen.heightPixels), video))));
    }

    @Test
    public void offsetsAreReachedByThePlayheadWithinTheDuration() {
        // Half of the duration, relative to whatever duration isTriggered is given.
        VastTrackingModel half = new VastTrackingModel(17, "http://127.0.0.1/p", new SkipOffset.Builder("50%").build(), false);
        VastTrackingModel third = new VastTrackingModel(17, "http://127.0.0.1/p", new SkipOffset.Builder("00:00:03").build(), false);

        // With a 4000 ms duration, 50% is 2000 ms, so 1000 is not reached and 2000 is.
        assertFalse(half.isTriggered(1000, 4000));
        assertTrue(half.isTriggered(2000, 4000));
        // The fixed three-second offset is not yet counted at exactly 3000 ms, but it is by 3200
        // ms.
        assertFalse(third.isTriggered(3000, 4000));
        assertTrue(third.isTriggered(3200, 4000));
    }

    @Test
    public void macrosAreFilledIn() {
        // 3723004 ms is 1 h, 2 min, 3 s and 4 ms, which is written as 01:02:03.004. The asset URI
        // is form-encoded, so ':' and '/' become %3A and %2F and the space becomes '+'. The cache
        // buster comes out as eight digits.
        String url = VastMacroUrl.from("http://127.0.0.1/e/[ERRORCODE]?t=[CONTENTPLAYHEAD]&a=[ASSETURI]&c=[CACHEBUSTING]")
                .withErrorCode(405).withContentPlayHead(3723004L).withAssetUri("http://127.0.0.1/a b.mp4").apply();

        assertTrue(url, url.matches("http://127\\.0\\.0\\.1/e/405\\?t=01:02:03\\.004"
                + "&a=http%3A%2F%2F127\\.0\\.0\\.1%2Fa\\+b\\.mp4&c=\\d{8}"));
    }
}
