/*
 * Tests the handshake that each ad unit needs before mediation. HandshakeCall stores a key in the
 * unit's AdUnitStorage, registers the unit's API endpoint in EndpointMap and supplies pool
 * settings. Later reports carry that key. A MediationCall handshakes again when the key has
 * expired or the server refuses it with 401. A unit in do-not-disturb gets empty commands without
 * a server call, and an unknown unit fails without storing a key.
 */
package com.belbelix.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.belbelix.sdk.SdkTestSupport;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.EndpointMap;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HandshakeTest {

    private static final Set<String> ADAPTERS = Collections.singleton("belbelix");

    private final AdServer server = SdkTestSupport.adServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void handshakeKeepsKeyAndSettingsAndLaterReportsCarryTheKey() throws Exception {
        // Storage is fetched per unit id and ad type.
        AdUnitStorage storage = AdUnitStorage.getInstance("core-unit", AdType.NATIVE);

        StreamAdSettingsLoadable settings = new StreamAdSettingsLoadable(context, storage,
                new HandshakeCall("core-unit", ADAPTERS, AdType.NATIVE, storage, new HttpClient()));
        // load runs the handshake before returning, so the storage and endpoint checks follow
        // directly.
        settings.load();

        assertFalse(storage.isHandshakeExpired());
        assertFalse(storage.isDoNotDisturb());
        // The handshake answer sets the unit's API base URL in EndpointMap.
        assertEquals(server.url() + "/api/", EndpointMap.getInstance().getEndpoint("core-unit"));
        InFeedAdPoolSettings pool = settings.getInFeedAdPoolSettings();
        // The pool TTL arrives in milliseconds: 10 * 60 * 1000 = 600000, ten minutes.
        assertEquals(Long.valueOf(10 * 60 * 1000), pool.ttlMillis);
        assertEquals(Integer.valueOf(2), pool.capacity.min);
        assertEquals(Integer.valueOf(4), pool.capacity.max);
        assertEquals(Integer.valueOf(1), pool.capacity.maxVideo);

        // A video report sent after the handshake must carry the stored key under handshake.key.
        new VideoReportApiRequest().withAdUnitId("core-unit").withAvailableAdapters(ADAPTERS)
                .withBannerType(AdType.NATIVE).withAdNetworkId("belbelix").withMediationToken("token-show")
                .execute(context, new HttpClient());
        assertEquals(storage.getHandshakeKey(), last("/api/videoCompleted")
                .getAsJsonObject("handshake").get("key").getAsString());
    }

    @Test
    public void anExpiredOrRefusedKeyIsFetchedAgain() throws Exception {
        AdUnitStorage storage = AdUnitStorage.getInstance("core-expiring", AdType.BANNER);
        long before = SdkTestSupport.count("POST /v4/handshake");
        // This unit's key is already stale at the next call, so two calls 5 ms apart cost two
        // handshakes.
        mediation("core-expiring", storage).execute(context);
        Thread.sleep(5);
        mediation("core-expiring", storage).execute(context);
        assertEquals(before + 2, SdkTestSupport.count("POST /v4/handshake"));

        AdUnitStorage unit = AdUnitStorage.getInstance("core-unit", AdType.BANNER);
        mediation("core-unit", unit).execute(context);
        // A 401 from mediation raises ServerException and marks the key expired; finally restores
        // 200 for the calls that follow.
        server.answer("/api/mediation", 401);
        try {
            mediation("core-unit", unit).execute(context);
            fail("a refused key is an error");
        } catch (ServerException expected) {
            assertTrue(unit.isHandshakeExpired());
        } finally {
            server.answer("/api/mediation", 200);
        }
        before = SdkTestSupport.count("POST /v4/handshake");
        // The next call handshakes exactly once and then gets the unit's three commands.
        assertEquals(3, mediation("core-unit", unit).execute(context).getCommands().size());
        assertEquals(before + 1, SdkTestSupport.count("POST /v4/handshake"));
    }

    @Test
    public void doNotDisturbAnswersEmptyWithoutAskingTheServer() throws Exception {
        AdUnitStorage storage = AdUnitStorage.getInstance("core-quiet", AdType.BANNER);
        long before = SdkTestSupport.count("POST /api/mediation");

        // Do-not-disturb answers with no commands and sends no mediation request.
        assertTrue(mediation("core-quiet", storage).execute(context).getCommands().isEmpty());
        assertTrue(storage.isDoNotDisturb());
        assertEquals(before, SdkTestSupport.count("POST /api/mediation"));
    }

    @Test
    public void aUnitTheServerDoesNotKnowHasNoEndpoint() {
        AdUnitStorage storage = AdUnitStorage.getInstance("core-unknown", AdType.BANNER);
        try {
            // The unknown unit fails with an IOException, leaving no key and no mediation config
            // behind.
            mediation("core-unknown", storage).execute(context);
            fail("an unknown unit has no handshake");
        } catch (java.io.IOException expected) {
            assertNull(storage.getHandshakeKey());
            assertNull(NetworkConfig.getMediation("core-unknown"));
        }
    }

    private static MediationCall mediation(String adUnitId, AdUnitStorage storage) {
        // Each call gets its own HttpClient and a fixed banner size.
        return new MediationCall(adUnitId, ADAPTERS, AdType.BANNER,
                com.belbelix.sdk.mediation.BannerSize.BANNER_SIZE_320x50, storage, new HttpClient());
    }

    private com.google.gson.JsonObject last(String path) {
        java.util.List<com.google.gson.JsonObject> bodies = server.bodies(path);
        return bodies.get(bodies.size() - 1);
    }
}
