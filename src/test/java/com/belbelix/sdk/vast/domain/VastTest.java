/*
 * Parses VAST documents with Vast.process: the fields it reads from an inline document, how a
 * wrapper's tag URI is fetched and its trackings merged into the inline ad it leads to, and the
 * error URLs it fires for a document left without ads or with a higher version. Inline documents
 * come from the ad server's files. Wrapper documents are built in wrapper() and point back at that
 * server. Fired errors are seen as requests in the server's log.
 */
package com.belbelix.sdk.vast.domain;

import static com.belbelix.sdk.vast.VastTestSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static valtavex.android.AppTestSupport.waitFor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.AdServer;

/** Parsing a VAST document, resolving its wrappers, and the errors it fires. */
@RunWith(RobolectricTestRunner.class)
public class VastTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server, and
     * stopServer shuts it afterwards.
     */
    private final AdServer server = AdServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A VAST 3.0 wrapper whose tag URI is the named file on this server. The document, the
     * wrapper's error, its impression, its start tracking and its click tracking each have their
     * own path, so a test can tell which of them was merged or fired.
     */
    private String wrapper(String tagFile) {
        return "<VAST version=\"3.0\"><Error>" + server.url() + "/track/vast-error/[ERRORCODE]</Error>"
                + "<Ad id=\"wrapper-1\"><Wrapper><AdSystem>Stand-in ad server</AdSystem>"
                + "<VASTAdTagURI>" + server.url() + "/files/" + tagFile + "</VASTAdTagURI>"
                + "<Error>" + server.url() + "/track/wrapper-error/[ERRORCODE]</Error>"
                + "<Impression>" + server.url() + "/track/wrapper-impression</Impression>"
                + "<Creatives><Creative><Linear><TrackingEvents>"
                + "<Tracking event=\"start\">" + server.url() + "/track/wrapper-start</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickTracking>" + server.url() + "/track/wrapper-click</ClickTracking></VideoClicks>"
                + "</Linear></Creative></Creatives></Wrapper></Ad></VAST>";
    }

    @Test
    public void processReadsTheAdsOfAnInlineDocument() throws Exception {
        Vast vast = Vast.process(fetch(server, "vast-inline.xml"));

        assertEquals("3.0", vast.version.toString());
        // The single ad is the inline ad itself; its first creative is the linear one and its
        // second holds the companions.
        InLine inLine = (InLine) vast.ads.get(0);
        assertEquals(1, vast.ads.size());
        assertEquals("Four seconds", inLine.adTitle);
        assertEquals(server.url() + "/track/impression", inLine.impressions.get(0).url);
        assertEquals(server.url() + "/track/error/[ERRORCODE]", inLine.error.url);
        InLineLinear linear = (InLineLinear) inLine.creatives.get(0);
        assertEquals(4000, linear.duration.durationMillis);
        // Of the three media files, the second is progressive 640-pixel-wide mp4 and the third is
        // the VPAID one.
        assertEquals(3, linear.mediaFiles.size());
        assertEquals("video/mp4", linear.mediaFiles.get(1).mimeType);
        assertEquals(Delivery.PROGRESSIVE, linear.mediaFiles.get(1).delivery);
        assertEquals(640, linear.mediaFiles.get(1).width);
        assertEquals("VPAID", linear.mediaFiles.get(2).apiFramework);
        assertEquals(9, linear.trackingEvents.size());
        assertEquals(TrackingEvent.MID_POINT, linear.trackingEvents.get(2).event);
        assertEquals(server.url() + "/track/click", linear.videoClicks.clickTrackings.get(0).url);
        // offsetMillis is boxed; the cast picks the numeric assertEquals overload.
        assertEquals(1000, (int) linear.icons.get(0).offsetMillis);
        assertEquals(server.url() + "/track/icon-view", linear.icons.get(0).iconViewTrackings.get(0));
        CompanionAds companionAds = (CompanionAds) inLine.creatives.get(1);
        assertEquals(2, companionAds.companions.size());
        assertEquals(server.url() + "/image/companion.png",
                companionAds.companions.get(1).remoteResource.staticResource.url);
    }

    @Test
    public void aWrapperIsLoadedFromItsTagUriAndMergedIntoTheInlineAd() throws Exception {
        // The tag URI is fetched before process returns, so the request is already in the server's
        // log on the next line.
        Vast vast = Vast.process(wrapper("vast-inline.xml"));

        assertTrue(server.requests().contains("GET /files/vast-inline.xml"));
        InLine inLine = (InLine) vast.ads.get(0);
        assertEquals(1, vast.ads.size());
        // The inline ad's impression comes first and the wrapper's follows it.
        assertEquals(Arrays.asList(server.url() + "/track/impression", server.url() + "/track/wrapper-impression"),
                Arrays.asList(inLine.impressions.get(0).url, inLine.impressions.get(1).url));
        InLineLinear linear = (InLineLinear) inLine.creatives.get(0);
        // Ten events: the inline ad's nine, with the wrapper's start tracking added last at index
        // 9; the wrapper's click tracking likewise follows the inline one.
        assertEquals(10, linear.trackingEvents.size());
        assertEquals(server.url() + "/track/wrapper-start", linear.trackingEvents.get(9).url);
        assertEquals(server.url() + "/track/wrapper-click", linear.videoClicks.clickTrackings.get(1).url);
    }

    @Test
    public void aDocumentLeftWithoutAdsFiresError101AndThrows() throws Exception {
        try {
            // missing.xml is not served, so resolving the wrapper fails and no ad remains.
            Vast.process(wrapper("missing.xml"));
            fail("a document without ads was accepted");
        } catch (VastInvalidSchemeException expected) {
            // the wrapper's tag could not be loaded, so no ad is left
        }
        // The error pixels are requested asynchronously, hence waitFor. The wrapper's own error
        // URL gets 301 and the document's gets 101, each put in place of [ERRORCODE].
        waitFor(() -> server.requests().containsAll(Arrays.asList(
                "GET /track/wrapper-error/301", "GET /track/vast-error/101")));
    }

    @Test
    public void aVersionAbove30Fires102AndIsStillRead() throws Exception {
        // Raising the version to 4.0 and inserting a document-level Error right after the opening
        // tag gives the version error a URL to be sent to.
        Vast vast = Vast.process(fetch(server, "vast-inline.xml").replace("version=\"3.0\">",
                "version=\"4.0\"><Error>" + server.url() + "/track/vast-error/[ERRORCODE]</Error>"));

        // The document is still read in full despite its version.
        assertEquals(1, vast.ads.size());
        waitFor(() -> server.requests().contains("GET /track/vast-error/102"));
    }
}
