package com.belbelix.sdk.vast;

import com.belbelix.sdk.vast.domain.CompanionAdPicker;
import com.belbelix.sdk.vast.domain.IconPicker;
import com.belbelix.sdk.vast.domain.MediaFileMatcherFactory;
import com.belbelix.sdk.vast.domain.MediaPicker;
import com.belbelix.sdk.vast.domain.Vast;
import com.belbelix.sdk.vast.domain.VastModel;

import android.app.Activity;
import android.view.ViewRootImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.AdServer;

/** The VAST documents the stand-in ad server serves, and the model the SDK makes of them. */
public final class VastTestSupport {

    private VastTestSupport() {
    }

    /** A file of the ad server, with its address filled in. */
    public static String fetch(AdServer server, String name) throws IOException {
        try (InputStream in = new URL(server.url() + "/files/" + name).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A resumed activity whose window is shown: under Robolectric the window manager never tells the
     * window so, and its views would report their window as gone.
     */
    public static Activity openActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        return activity;
    }

    /** The tracking pixels the server was asked for, in order, without their "/track/". */
    public static List<String> trackings(AdServer server) {
        List<String> trackings = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.startsWith("GET /track/")) {
                trackings.add(request.substring("GET /track/".length()));
            }
        }
        return trackings;
    }

    /** The playable model of a VAST document, picked for this screen. */
    public static VastModel model(String xml) throws IOException {
        return VastModel.Processor.prepare(Vast.process(xml),
                new MediaPicker(RuntimeEnvironment.getApplication(), new MediaFileMatcherFactory()),
                new IconPicker(), new CompanionAdPicker(RuntimeEnvironment.getApplication()));
    }
}
