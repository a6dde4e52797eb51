/*
 * Robolectric tests of first use through CTSplashActivity: the storage permission, registration by
 * VC-ID and phone, OTP entry, device registration, and the data load that opens MainActivity.
 * Tests drive the fragments through the AppTestSupport helpers launch, type, shownFragment and
 * registerAndEnterOtp. Results are read from the stub server's request log and OTP record, from
 * preference keys through PrefUtils, and from Session and Realm. Several tests set state before
 * launching, such as a logged-in session, a stopped server, a cleared guide or a blocking
 * directory, because the splash screen chooses its path as it starts.
 */
package valtavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.PHONE;
import static valtavex.android.AppTestSupport.awaitReplies;
import static valtavex.android.AppTestSupport.VC_ID;
import static valtavex.android.AppTestSupport.launch;
import static valtavex.android.AppTestSupport.registerAndEnterOtp;
import static valtavex.android.AppTestSupport.shownFragment;
import static valtavex.android.AppTestSupport.type;
import static valtavex.android.AppTestSupport.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.realm.Realm;
import stubserver.ContentServer;
import valtavex.android.activities.CTSplashActivity;
import valtavex.android.activities.MainActivity;
import valtavex.android.communication.Session;
import valtavex.android.fragments.RegistrationFragment;
import valtavex.android.fragments.SplashFragment;
import valtavex.android.fragments.ValidateOTPFragment;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;
import valtavex.android.utils.FileUtils;
import valtavex.android.utils.PrefUtils;
import valtavex.android.utils.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestCase {

    @Test
    public void storagePermissionIsAskedDeniedShowsErrorGrantedGoesOn() {
        // The permission request must carry WRITE_EXTERNAL_STORAGE as its second entry, index 1,
        // so it asks for at least two permissions.
        ActivityController<CTSplashActivity> controller = Robolectric.buildActivity(CTSplashActivity.class).setup();
        CTSplashActivity activity = controller.get();
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]
                .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Simulates the user denying request code 1, which must bring up an alert showing the
        // permission message.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.splash_activity_permission_opration), shadowOf(dialog).getMessage());

        dialog.dismiss();
        // Granting through the shadow application, then pausing and resuming, makes the activity
        // see the permission and move on. The idle runs the posted fragment change that shows
        // RegistrationFragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof RegistrationFragment);
    }

    @Test
    public void knownSubscriberGetsOtpScreenUnknownVcIdIsTold() {
        // An unknown VC-ID puts the text VC-ID not found! in the form's error view. Retyping only
        // the VC-ID, with the phone kept from the first try, then reaches ValidateOTPFragment.
        CTSplashActivity activity = launch();
        View form = shownFragment(activity).getView();
        type(form, R.id.vcid, "9999999999");
        type(form, R.id.phone_number, PHONE);
        form.findViewById(R.id.register).performClick();
        TextView error = form.findViewById(R.id.error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("VC-ID not found!", error.getText().toString());

        type(form, R.id.vcid, VC_ID);
        form.findViewById(R.id.register).performClick();
        waitFor(() -> shownFragment(activity) instanceof ValidateOTPFragment);
        assertEquals(VC_ID, activity.getRegisterData().vcid);
        // The stub server must have issued an OTP for this phone, which proves the registration
        // request reached it.
        assertNotNull(server.lastOtp(PHONE));
    }

    @Test
    public void changedServerUrlIsStoredAndUsedByTheNextRequest() throws Exception {
        // A second stub server; stopping it in finally frees it even when an assertion fails.
        ContentServer other = ContentServer.start();
        try {
            CTSplashActivity activity = launch();
            View form = shownFragment(activity).getView();
            form.findViewById(R.id.change_server).performClick();
            // The dialog's save button shares the register id with the form, so the lookup starts
            // from the dialog's root view rather than from the form.
            View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.server_url).getRootView();
            type(dialog, R.id.server_url, other.url());
            dialog.findViewById(R.id.register).performClick();
            // The new URL is stored as soon as the dialog's save is pressed.
            assertEquals(other.url(), PrefUtils.getString(context, "_key_cable_tuner_url_"));

            type(form, R.id.vcid, VC_ID);
            type(form, R.id.phone_number, PHONE);
            form.findViewById(R.id.register).performClick();
            waitFor(() -> shownFragment(activity) instanceof ValidateOTPFragment);
            // Registration must reach the new server, and the original server must see no requests
            // at all.
            assertNotNull(other.lastOtp(PHONE));
            assertTrue(server.requests().isEmpty());
        } finally {
            other.stop();
        }
    }

    @Test
    public void rightOtpStoresTokenRegistersNewDeviceAndLoadsData() {
        // registerAndEnterOtp drives registration and a correct OTP. Success ends on
        // SplashFragment with a stored token, with both the validate and the device POST sent, and
        // with a logged-in session holding this test's device id.
        CTSplashActivity activity = registerAndEnterOtp(server);
        waitFor(() -> shownFragment(activity) instanceof SplashFragment);
        assertNotNull(PrefUtils.getString(context, "_key_cable_tuner_token_"));
        assertTrue(server.requests().contains("POST /oms/api/ott/validate"));
        assertTrue(server.requests().contains("POST /oms/api/ott"));
        Session session = new Session(context);
        assertTrue(session.isLoggedIn());
        assertEquals(deviceId(), session.getDeviceId());
    }

    @Test
    public void blacklistedDeviceIsToldAndStays() {
        // Blacklisting the device first makes the flow show the deactivated-device toast and stay
        // on the OTP screen.
        server.blacklist(deviceId());
        CTSplashActivity activity = registerAndEnterOtp(server);
        String message = context.getString(R.string.device_deactivated_contact_service_provider);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownFragment(activity) instanceof ValidateOTPFragment);
    }

    @Test
    public void wrongOtpIsRefused() {
        CTSplashActivity activity = launch();
        View form = shownFragment(activity).getView();
        type(form, R.id.vcid, VC_ID);
        type(form, R.id.phone_number, PHONE);
        form.findViewById(R.id.register).performClick();
        waitFor(() -> shownFragment(activity) instanceof ValidateOTPFragment && shownFragment(activity).getView() != null);
        View otp = shownFragment(activity).getView();
        // Picks a code sure to differ from the one the server issued: 111111 if the server's is
        // 000000, otherwise 000000. A refused code must leave the token unset.
        type(otp, R.id.enterOTPET, "000000".equals(server.lastOtp(PHONE)) ? "111111" : "000000");
        otp.findViewById(R.id.OKButton).performClick();
        waitFor(() -> "Invalid OTP code.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, PrefUtils.getString(context, "_key_cable_tuner_token_"));
    }

    @Test
    public void dataLoadFillsTheStoreAndOpensMainScreen() {
        CTSplashActivity activity = registerAndEnterOtp(server);
        // peekNextStartedActivity looks at the started intent without consuming it, so the poll
        // can repeat until MainActivity appears.
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Realm realm = Realm.getDefaultInstance();
        // A full load stores 5 channels and more than 5 programmes for news1, fetches config.txt,
        // and finishes the splash activity.
        assertEquals(5, realm.where(Channel.class).findAll().size());
        assertTrue(realm.where(Program.class).equalTo("channelId", "news1").findAll().size() > 5);
        assertTrue(server.requests().contains("GET /config.txt"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataLoadWithServerDownShowsErrorAndRetries() throws Exception {
        // Marking the session logged in skips registration, so launch goes straight to the data
        // load. With the server stopped, that load fails into the error view.
        new Session(context).setLoggedIn(true);
        server.stop();
        CTSplashActivity activity = launch();
        waitFor(() -> shownFragment(activity).getView() != null
                && shownFragment(activity).getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        View view = shownFragment(activity).getView();
        assertEquals(context.getString(R.string.splash_fragment_epg_issue),
                ((TextView) view.findViewById(R.id.error_message_other)).getText().toString());

        // A fresh server is assigned back to the field so later request checks refer to the
        // running instance. try_gain must then complete the load and start MainActivity.
        server = AppTestSupport.startServer();
        view.findViewById(R.id.try_gain).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedGuideDownloadIsNotRecordedAsASync() {
        new Session(context).setLoggedIn(true);
        // With the guide cleared the download fails, and needToAutoSync must stay true, so the
        // failed attempt does not count as the last sync.
        server.clearGuide();
        CTSplashActivity activity = launch();
        waitFor(() -> shownFragment(activity).getView() != null
                && shownFragment(activity).getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertTrue(SessionManager.needToAutoSync(context));
    }

    @Test
    public void configWriteFailureShowsErrorAndRetries() {
        new Session(context).setLoggedIn(true);
        // A directory is created where the config download file would be written, so the write
        // fails. It gets a child entry so it is not empty, and mkdirs returning true shows the
        // path did not already exist.
        File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                FileUtils.getFileNameConfig() + "downloading");
        assertTrue(new File(blocker, "in-the-way").mkdirs());
        CTSplashActivity activity = launch();
        waitFor(() -> shownFragment(activity).getView() != null
                && shownFragment(activity).getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        // A dialog must have been shown during the load and closed again when the error view
        // appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The child is deleted first because a directory can only be deleted once it is empty; the
        // retry then writes the config and opens MainActivity.
        new File(blocker, "in-the-way").delete();
        blocker.delete();
        shownFragment(activity).getView().findViewById(R.id.try_gain).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheOtpScreenWhileItWaitsIsNoCrash() {
        // A first full registration runs and the user is logged out. The URL preference is then
        // set again so the next two registrations reach the same stub server.
        CTSplashActivity known = registerAndEnterOtp(server);
        waitFor(() -> shownFragment(known) instanceof SplashFragment);
        new Session(context).logUserOut();
        PrefUtils.setString(context, "_key_cable_tuner_url_", server.url());

        CTSplashActivity tokenPending = registerAndEnterOtp(server);
        // Leaving before the OTP reply is handled must leave no token stored.
        leave(tokenPending);
        assertNull(PrefUtils.getString(context, "_key_cable_tuner_token_"));

        CTSplashActivity checkPending = registerAndEnterOtp(server);
        awaitReplies();
        // Runs main-thread tasks one at a time so the test stops at the first moment the token is
        // stored. It then leaves before the remaining tasks complete, and the session must not end
        // up logged in.
        while (PrefUtils.getString(context, "_key_cable_tuner_token_") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        leave(checkPending);
        assertFalse(new Session(context).isLoggedIn());
    }

    /** The user leaves the OTP screen while its request is still running. */
    private static void leave(CTSplashActivity activity) {
        // commitNow removes the fragment synchronously, so it is already gone when awaitReplies
        // finishes and the idle delivers the pending replies. A crash there would fail the test.
        activity.getSupportFragmentManager().beginTransaction().remove(shownFragment(activity)).commitNow();
        awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
