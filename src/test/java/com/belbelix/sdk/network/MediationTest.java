/*
 * Runs MediationLoadable and GetAdLoadable through a Loader against the stub server. The mediation
 * answer becomes an ordered command list: a client-network command, a server command and a show
 * command. The server command's token and request data then build the GetAdCall that fetches the
 * served HTML. The load helper blocks until the Loader reports the given loadable, by completion
 * or by error.
 */
package com.belbelix.sdk.network;

import static com.belbelix.sdk.SdkTestSupport.adServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valtavex.android.AppTestSupport.waitFor;

import android.content.Context;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    private static final Set<String> ADAPTERS = Collections.singleton("belbelix");

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both tests share this unit's storage, so the handshake state it holds carries from one call
     * to the next.
     */
    private final AdUnitStorage storage = AdUnitStorage.getInstance("core-unit", AdType.BANNER);
    private Loader.Loadable done;
    private IOException error;

    @Test
    public void mediationAnswerBecomesCommandsWithTheRefreshInterval() throws Exception {
        MediationLoadable loadable = new MediationLoadable(context, call());
        load(loadable);

        MediationResponse response = loadable.getResult();
        assertEquals(30, response.getRefreshInterval());
        List<MediationCommand> commands = response.getCommands();
        // Commands keep the server's order, so each index casts to a fixed command type.
        GetClientAdCommand client = (GetClientAdCommand) commands.get(0);
        assertEquals("inmobi", client.getAdNetworkId());
        assertEquals("1234", client.getAdNetworkSettings().get("placementId"));
        GetServerAdCommand server = (GetServerAdCommand) commands.get(1);
        assertEquals("request-1", server.getRequestData());
        ShowAdCommand show = (ShowAdCommand) commands.get(2);
        assertEquals("token-show", show.getMediationToken());
        // The show command's HTML and click URLs point at the stub server's own address.
        assertTrue(show.getHtml().contains(adServer().url() + "/files/landing.html"));
        assertEquals(adServer().url() + "/track/core-click", show.getCallbacks().clickUrls.get(0));

        // The server command's mediation token and request data are passed into GetAdCall, and the
        // request body then echoes "request-1".
        GetAdLoadable getAd = new GetAdLoadable(context, new GetAdCall("core-unit", ADAPTERS, AdType.BANNER,
                BannerSize.BANNER_SIZE_320x50, server.getMediationToken(), server.getRequestData(), storage,
                new HttpClient()));
        load(getAd);
        assertEquals("<html><body>Served ad</body></html>", getAd.getResult().getHtml());
        assertEquals("request-1", adServer().bodies("/api/getAd").get(0).get("requestData").getAsString());
    }

    @Test
    public void aServerErrorReachesTheCallerAsAServerException() {
        // A 500 answer must reach onLoadError as a ServerException; finally restores 200 even if
        // loading throws.
        adServer().answer("/api/mediation", 500);
        try {
            load(new MediationLoadable(context, call()));
        } finally {
            adServer().answer("/api/mediation", 200);
        }
        assertTrue(error instanceof ServerException);
    }

    private MediationCall call() {
        return new MediationCall("core-unit", ADAPTERS, AdType.BANNER, BannerSize.BANNER_SIZE_320x50,
                storage, new HttpClient());
    }

    private void load(Loader.Loadable loadable) {
        // done is cleared so the wait matches only this loadable; error is not cleared and keeps
        // the last failure.
        done = null;
        new Loader("test").startLoading(loadable, new Loader.Callback() {
            @Override
            public void onLoadCanceled(Loader.Loadable l) {
            }

            @Override
            public void onLoadCompleted(Loader.Loadable l) {
                done = l;
            }

            @Override
            public void onLoadError(Loader.Loadable l, IOException e) {
                // Errors also set done, so a failed load ends the wait instead of timing out.
                done = l;
                error = e;
            }
        });
        waitFor(() -> done == loadable);
    }
}
