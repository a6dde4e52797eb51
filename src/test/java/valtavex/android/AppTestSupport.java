package valtavex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stubserver.ContentServer;
import valtavex.android.activities.CTSplashActivity;
import valtavex.android.activities.MainActivity;
import valtavex.android.communication.OkHttpProvider;
import valtavex.android.communication.Session;
import valtavex.android.utils.PrefUtils;

/** Runs the app as a user would: the stand-in server, the launcher, taps, and waiting for answers. */
public final class AppTestSupport {
    public static final String VC_ID = "1100000001";
    public static final String PHONE = "9800000001";

    private AppTestSupport() {
    }

    /** Starts the stand-in server and points the app's server URL and VOD URL settings at it. */
    public static ContentServer startServer() throws Exception {
        ContentServer server = ContentServer.start();
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "_key_cable_tuner_url_", server.url());
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "_key_cable_tuner_vod_url_", server.url());
        return server;
    }

    /** Idles the main looper until the condition holds, while the network threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits, without running the main looper, until the app's HTTP calls have all been answered. */
    public static void awaitReplies() {
        Dispatcher calls = OkHttpProvider.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("calls not answered in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Launches the launcher activity with the storage permission granted, as after "Allow". */
    public static CTSplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CTSplashActivity> controller = Robolectric.buildActivity(CTSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    public static Fragment shownFragment(CTSplashActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** From the launcher (onboarding first if needed), opens the main screen it starts. */
    public static MainActivity openMainScreen(ContentServer server) {
        CTSplashActivity splash = new Session(RuntimeEnvironment.getApplication()).isLoggedIn()
                ? launch() : registerAndEnterOtp(server);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.view_pager_epgs)).getAdapter() != null);
        return activity;
    }

    /** Registers VC_ID/PHONE and enters the OTP the server sent, from the launcher on. */
    public static CTSplashActivity registerAndEnterOtp(ContentServer server) {
        CTSplashActivity activity = launch();
        View form = shownFragment(activity).getView();
        type(form, R.id.vcid, VC_ID);
        type(form, R.id.phone_number, PHONE);
        form.findViewById(R.id.register).performClick();
        waitFor(() -> server.lastOtp(PHONE) != null && shownFragment(activity).getView() != null
                && shownFragment(activity).getView().findViewById(R.id.enterOTPET) != null);
        View otp = shownFragment(activity).getView();
        type(otp, R.id.enterOTPET, server.lastOtp(PHONE));
        otp.findViewById(R.id.OKButton).performClick();
        return activity;
    }
}
