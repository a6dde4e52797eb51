/*
 * Robolectric tests of CTSettingsActivity and the About and Terms screens. Most tests first reach
 * the main screen through openMainScreen, then open settings with openSettings and change a
 * control. Each change is checked in PrefUtils keys, Session, Realm, broadcasts or the stub
 * server's request log, and often through a later launch that must act on it. downloads counts
 * guide archive fetches so a test can tell whether a launch downloaded the guide again.
 */
package valtavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.PHONE;
import static valtavex.android.AppTestSupport.VC_ID;
import static valtavex.android.AppTestSupport.openMainScreen;
import static valtavex.android.AppTestSupport.shownFragment;
import static valtavex.android.AppTestSupport.type;
import static valtavex.android.AppTestSupport.waitFor;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import stubserver.ContentServer;
import valtavex.android.activities.AbousUsActivity;
import valtavex.android.activities.CTSettingsActivity;
import valtavex.android.activities.CTSplashActivity;
import valtavex.android.activities.MainActivity;
import valtavex.android.activities.TermsConditionsActivity;
import valtavex.android.activities.VODActivity;
import valtavex.android.app.CTApplication;
import valtavex.android.communication.Session;
import valtavex.android.communication.responses.DRM;
import valtavex.android.fragments.ValidateOTPFragment;
import valtavex.android.models.Channel;
import valtavex.android.utils.PrefUtils;
import valtavex.android.utils.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestCase {

    /**
     * The idle lets work posted during setup run before the caller inspects the screen, such as
     * filling the list or delivering spinner callbacks.
     */
    private CTSettingsActivity openSettings() {
        CTSettingsActivity settings = Robolectric.buildActivity(CTSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * The server's request log accumulates over the whole test, so callers compare this count
     * against a baseline taken earlier.
     */
    private long downloads() {
        return server.requests().stream().filter("GET /epg/epg.zip"::equals).count();
    }

    @Test
    public void infoListShowsSubscriberDeviceAndBuild() {
        openMainScreen(server);
        CTSettingsActivity settings = openSettings();
        RecyclerView list = settings.findViewById(R.id.settings_list);
        // Three rows: the VC-ID label followed by ": " and the VC-ID, This Device with the test's
        // device id, and the build number.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.vcid) + ": " + VC_ID, text(list.getLayoutManager().findViewByPosition(0), R.id.title));
        assertEquals("This Device: " + deviceId(), text(list.getLayoutManager().findViewByPosition(1), R.id.title));
        assertEquals("Build #: 1.0.13", text(list.getLayoutManager().findViewByPosition(2), R.id.title));
    }

    @Test
    public void syncModeDecidesWhetherTheGuideIsDownloadedAtStart() {
        openMainScreen(server);
        long first = downloads();
        AppTestSupport.launch();
        // Waiting for the second config fetch shows the second launch has started its load. Only
        // then does an unchanged download count mean the guide was not fetched, rather than not
        // fetched yet.
        waitFor(() -> server.requests().stream().filter("GET /config.txt"::equals).count() == 2);
        assertEquals(first, downloads());

        Spinner sync = openSettings().findViewById(R.id.spinner_sync);
        sync.setSelection(0);
        // The idle runs the posted selection callback before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefUtils.getBoolean(context, "_key_cable_tuner_sync_type_every_time"));
        AppTestSupport.launch();
        waitFor(() -> downloads() == first + 1);

        sync.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefUtils.getBoolean(context, "_key_cable_tuner_sync_type_every_time"));
        // With the every-time mode off, the last sync is moved 25 hours back (90,000,000 ms),
        // which must be old enough for the next launch to download again.
        SessionManager.updateLastSyncedTime(context, System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        AppTestSupport.launch();
        waitFor(() -> downloads() == first + 2);
    }

    @Test
    public void newServerUrlLogsOutClearsTheStoreAndIsUsedNext() throws Exception {
        openMainScreen(server);
        CTSettingsActivity settings = openSettings();
        settings.findViewById(R.id.btn_change).performClick();
        // An empty URL must be refused with a toast, and the stored URL must stay the current
        // server's.
        type(settings.getWindow().getDecorView(), R.id.et_url, "");
        settings.findViewById(R.id.btn_save).performClick();
        assertEquals(context.getString(R.string.setting_activity_url_not_valid_url), ShadowToast.getTextOfLatestToast());
        assertEquals(server.url(), PrefUtils.getString(context, "_key_cable_tuner_url_"));

        ContentServer other = ContentServer.start();
        try {
            type(settings.getWindow().getDecorView(), R.id.et_url, other.url());
            settings.findViewById(R.id.btn_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A valid URL must restart at CTSplashActivity, finish settings, log out, store the
            // new URL and empty the channel store. A new registration then has to reach the new
            // server.
            assertEquals(CTSplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            assertTrue(settings.isFinishing());
            assertFalse(new Session(context).isLoggedIn());
            assertEquals(other.url(), PrefUtils.getString(context, "_key_cable_tuner_url_"));
            assertEquals(0, ((CTApplication) context).getRealm().where(Channel.class).findAll().size());

            CTSplashActivity splash = AppTestSupport.launch();
            View form = shownFragment(splash).getView();
            type(form, R.id.vcid, VC_ID);
            type(form, R.id.phone_number, PHONE);
            form.findViewById(R.id.register).performClick();
            waitFor(() -> shownFragment(splash) instanceof ValidateOTPFragment);
            assertNotNull(other.lastOtp(PHONE));
        } finally {
            other.stop();
        }
    }

    @Test
    public void vodUrlIsStoredForTheCatalogue() {
        MainActivity main = openMainScreen(server);
        CTSettingsActivity settings = openSettings();
        settings.findViewById(R.id.vod_btn_change).performClick();
        type(settings.getWindow().getDecorView(), R.id.vod_url, server.url() + "vod/");
        // The stored VOD base plus media/Movie must form the catalogue request that VODActivity
        // sends once it is built from the intent the main screen's VOD button starts.
        settings.findViewById(R.id.vod_btn_save).performClick();
        main.findViewById(R.id.vod).performClick();
        Robolectric.buildActivity(VODActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> server.requests().contains("GET /vod/media/Movie"));
    }

    @Test
    public void reLoginWithAnotherVcIdStoresTokenAndDevice() {
        openMainScreen(server);
        String oldToken = PrefUtils.getString(context, "_key_cable_tuner_token_");
        CTSettingsActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        settings.findViewById(R.id.email_btn_change).performClick();
        // The email field takes a VC-ID here. 1100000004 gives the invalid-credentials toast and
        // keeps the old token.
        type(root, R.id.et_email, "1100000004");
        settings.findViewById(R.id.email_btn_save).performClick();
        waitFor(() -> context.getString(R.string.setting_activity_invalid_credentials).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(oldToken, PrefUtils.getString(context, "_key_cable_tuner_token_"));

        // With the device blacklisted, logging in as 1100000005 still stores a new token and that
        // id as the user email. It also saves a DRM record for the id marked blacklisted, and
        // shows the deactivated-device toast.
        server.blacklist(deviceId());
        settings.findViewById(R.id.email_btn_change).performClick();
        type(root, R.id.et_email, "1100000005");
        settings.findViewById(R.id.email_btn_save).performClick();
        String warning = context.getString(R.string.device_deactivated_contact_service_provider);
        waitFor(() -> warning.equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(oldToken, PrefUtils.getString(context, "_key_cable_tuner_token_"));
        assertEquals("1100000005", new Session(context).getUserEmail());
        Realm realm = ((CTApplication) context).getRealm();
        assertTrue(realm.where(DRM.class).equalTo("vc_id", "1100000005").findFirst().isBlacklisted());
    }

    @Test
    public void switchesAreStoredAndReadBack() {
        openMainScreen(server);
        // A last-opened URL is stored first so that unchecking the last-channel switch can be seen
        // to clear it to an empty string.
        PrefUtils.setString(context, "_key_cable_tuner_last_opened_programe_name_url", "http://x/live.ts");
        CTSettingsActivity settings = openSettings();
        // The switches and keys arrays are paired by index. Each setChecked writes its key at
        // once, with no idle in between.
        int[] switches = {R.id.switch_only_on_wifi, R.id.show_ads, R.id.last_opened_channel, R.id.show_url_switch};
        String[] keys = {"_is_only_on_wifi_", "_key_cable_tuner_ads_enabled",
                "_key_cable_tuner_play_last_opened_programe_enabled", "_key_cable_tuner_show_debug_url"};
        for (int i = 0; i < switches.length; i++) {
            ((CompoundButton) settings.findViewById(switches[i])).setChecked(true);
            assertTrue(keys[i], PrefUtils.getBoolean(context, keys[i]));
        }
        // The first broadcast sent during the test must be the ads-changed action carrying status
        // true.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("action_ads_settings_changed", broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("status", false));

        // A newly built settings screen must show all four switches checked, as read back from the
        // stored values.
        CTSettingsActivity again = openSettings();
        for (int id : switches) {
            assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        }
        ((CompoundButton) again.findViewById(R.id.last_opened_channel)).setChecked(false);
        assertEquals("", PrefUtils.getString(context, "_key_cable_tuner_last_opened_programe_name_url"));
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        CTSettingsActivity settings = openSettings();
        SeekBar volume = settings.findViewById(R.id.volume_seekbar);
        // Moving the bar to 3 must set the music stream volume to 3 and show 3 beside it, with no
        // idle in between.
        volume.setProgress(3);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("3", text(settings.getWindow().getDecorView(), R.id.volume_value));
    }

    @Test
    public void aboutAndTermsOpenWithTheirToolbar() {
        AbousUsActivity about = Robolectric.buildActivity(AbousUsActivity.class).setup().get();
        assertEquals(context.getString(R.string.about_us_title), about.getSupportActionBar().getTitle().toString());
        // Selecting home in the About toolbar must finish the activity.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());

        // Terms opened with a url extra loads that address into its WebView.
        Intent fromDrawer = new Intent(context, TermsConditionsActivity.class).putExtra("url", "https://google.com/");
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class, fromDrawer).setup().get();
        assertEquals("https://google.com/", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());

        CTSplashActivity splash = AppTestSupport.launch();
        // The registration screen's terms link must start TermsConditionsActivity with an intent
        // that loads the same address as the drawer intent.
        shownFragment(splash).getView().findViewById(R.id.terms_conditions).performClick();
        Intent fromRegistration = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsConditionsActivity.class.getName(), fromRegistration.getComponent().getClassName());
        TermsConditionsActivity page = Robolectric.buildActivity(TermsConditionsActivity.class, fromRegistration).setup().get();
        assertEquals("https://google.com/", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
