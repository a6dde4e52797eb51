/*
 * Checks the two outputs of Logger. The device log prints only from the loggable level and splits
 * long debug messages into numbered parts. The server channel, once a handshake has set its level,
 * sends error events with their exception to /api/log while info stays on the device. The server
 * test runs the handshake by hand with a storage for its unit.
 */
package com.belbelix.sdk.logger;

import static com.belbelix.sdk.SdkTestSupport.adServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static valtavex.android.AppTestSupport.waitFor;

import android.util.Log;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.http.HttpClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void deviceLogPrintsFromItsLevelAndSplitsLongDebugMessages() {
        Logger.info("shown at info");
        Logger.debug("hidden at info");
        // The level is raised after the first two calls, so the earlier debug message stays
        // hidden.
        ShadowLog.setLoggable("Belbelix_SDK", Log.DEBUG);
        StringBuilder longMessage = new StringBuilder();
        // Builds a 9000-character message of repeating digits.
        for (int i = 0; i < 9000; i++) {
            longMessage.append(i % 10);
        }
        Logger.debug(longMessage.toString());

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Belbelix_SDK")) {
            // Messages over 40 characters are reduced to their first 9 characters plus their
            // length, so "Part_0_2:4010" means a part that is 4010 characters long.
            logged.add(item.msg.length() > 40 ? item.msg.substring(0, 9) + item.msg.length() : item.msg);
        }
        assertEquals(List.of("shown at info", "Chunk message follow : 9000",
                "Part_0_2:4010", "Part_1_2:4010", "Part_2_2:1010"), logged);
    }

    @Test
    public void serverChannelSendsEventsFromTheLevelTheHandshakeSets() throws Exception {
        adServer();
        // Running the handshake directly applies the log level that the server returns.
        new HandshakeCall("core-unit", Collections.singleton("belbelix"), AdType.NATIVE,
                AdUnitStorage.getInstance("core-unit", AdType.NATIVE), new HttpClient())
                .execute(RuntimeEnvironment.getApplication());

        Logger.info("info stays on the device");
        Logger.error("error goes to the server", new IllegalStateException("broken"));

        // Events reach the server asynchronously, so the test waits; the info line must never
        // appear.
        waitFor(() -> logged().contains("error goes to the server"));
        assertFalse(logged().contains("info stays on the device"));
        JsonObject event = null;
        // Scans every log request body, so a matching event from any batch is found.
        for (JsonObject body : adServer().bodies("/api/log")) {
            for (JsonElement e : body.getAsJsonArray("events")) {
                if (e.getAsJsonObject().get("message").getAsString().equals("error goes to the server")) {
                    event = e.getAsJsonObject();
                }
            }
        }
        assertEquals("ERROR", event.get("level").getAsString());
        // The exception is sent in its toString form, class name then message.
        assertEquals("java.lang.IllegalStateException: broken",
                event.getAsJsonObject("meta").get("exception").getAsString());
    }

    private static String logged() {
        return adServer().bodies("/api/log").toString();
    }
}
