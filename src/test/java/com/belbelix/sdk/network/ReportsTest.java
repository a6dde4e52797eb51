/*
 * Tests the API reports sent after an ad is served. Impression, click and external reports post
 * JSON bodies that carry the handshake key, the ad place, the network id, the mediation token and
 * any latency. RequestHandler sends queued requests: a network failure counts the attempt and
 * queues a retry under message 0, while a server refusal completes without a retry. RetryStrategy
 * gives the retry offsets and the point after which retrying stops.
 */
package com.belbelix.sdk.network;

import static com.belbelix.sdk.SdkTestSupport.adServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valtavex.android.AppTestSupport.waitFor;

import android.content.Context;
import android.os.Looper;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.EndpointMap;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private static final Set<String> ADAPTERS = Collections.singleton("inmobi");

    private final Context context = RuntimeEnvironment.getApplication();
    private final AdServer server = adServer();

    @Test
    public void reportsPostTheirJsonBodiesWithTheKey() throws Exception {
        AdUnitStorage storage = AdUnitStorage.getInstance("core-unit", AdType.BANNER);
        // The handshake runs first so every report can include the stored key.
        new HandshakeCall("core-unit", ADAPTERS, AdType.BANNER, storage, new HttpClient()).execute(context);
        // Starting and stopping the CDN measure is what puts a "cdn" entry into each report's
        // latency.
        Latency latency = new Latency.Builder().startCdnMeasure().stopCdnMeasure().build();

        fill(new ImpressionApiRequest().withLatency(latency)).post(context);
        fill(new ClickApiRequest()).post(context);
        fill(new ExternalReportApiRequest().withStatus(AdapterStatus.ERROR).withLatency(latency)).post(context);
        // post is asynchronous; the wait covers only the last report sent.
        waitFor(() -> !server.bodies("/api/reportClientAd").isEmpty());

        JsonObject impression = last("/api/impression");
        assertEquals(storage.getHandshakeKey(), impression.getAsJsonObject("handshake").get("key").getAsString());
        assertEquals("core-unit", impression.getAsJsonObject("adPlace").get("id").getAsString());
        assertEquals("inmobi", impression.get("adNetworkId").getAsString());
        assertEquals("token-client", impression.get("mediationToken").getAsString());
        assertTrue(impression.getAsJsonObject("latency").has("cdn"));
        assertEquals("token-client", last("/api/click").get("mediationToken").getAsString());
        JsonObject external = last("/api/reportClientAd");
        assertEquals("ERROR", external.get("adapterStatus").getAsString());
        assertTrue(external.getAsJsonObject("latency").has("cdn"));
    }

    @Test
    public void aNetworkFailureIsSentAgainLaterAServerRefusalIsNot() {
        List<Integer> completed = new ArrayList<>();
        // The handler runs on the main looper; the listener records the message what of each
        // request that completes.
        RequestHandler handler = new RequestHandler(context, Looper.getMainLooper(), new HttpClient());
        handler.setOnCompleteListener(completed::add);

        // Port 1 on loopback refuses connections, so the request fails at the network level.
        EndpointMap.getInstance().setEndpoint("core-offline", "http://127.0.0.1:1/api/");
        ImpressionApiRequest unreachable = new ImpressionApiRequest().withAdUnitId("core-offline")
                .withAvailableAdapters(ADAPTERS).withBannerType(AdType.BANNER)
                .withAdNetworkId("inmobi").withMediationToken("token-client");
        // Calling handleMessage directly runs the send at once, outside the looper's queue.
        handler.handleMessage(handler.obtainMessage(1, unreachable));
        assertEquals(1, unreachable.numFailures);
        // The failure counts one attempt and queues a retry as message 0 with the same request,
        // without completing it.
        assertTrue(handler.hasMessages(0, unreachable));
        assertTrue(completed.isEmpty());
        // The queued retry is removed so it cannot run later in the test.
        handler.removeMessages(0);

        server.answer("/api/click", 500);
        try {
            // A 500 is a refusal, not a network failure: nothing is queued and message 2 is
            // reported complete.
            handler.handleMessage(handler.obtainMessage(2, fill(new ClickApiRequest())));
        } finally {
            server.answer("/api/click", 200);
        }
        assertFalse(handler.hasMessages(0));
        assertEquals(Collections.singletonList(2), completed);

        // The first two retries wait 1000 ms and 2000 ms.
        assertEquals(1000, RetryStrategy.getOffsetMillis(0));
        assertEquals(2000, RetryStrategy.getOffsetMillis(1));
        // Offsets up to retry index 11 still count as recoverable; index 12 ends the retries.
        assertTrue(RetryStrategy.isRecoverable(RetryStrategy.getOffsetMillis(11)));
        assertFalse(RetryStrategy.isRecoverable(RetryStrategy.getOffsetMillis(12)));
    }

    /**
     * Fills the fields every report here shares: unit, adapters, banner type, network id and
     * mediation token.
     */
    private static <R extends BaseApiRequest<R, ?>> R fill(R request) {
        return request.withAdUnitId("core-unit").withAvailableAdapters(ADAPTERS).withBannerType(AdType.BANNER)
                .withAdNetworkId("inmobi").withMediationToken("token-client");
    }

    private JsonObject last(String path) {
        List<JsonObject> bodies = server.bodies(path);
        return bodies.get(bodies.size() - 1);
    }
}
