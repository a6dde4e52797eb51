/*
 * Exercises the main screen that openMainScreen reaches through the launcher: the channel list,
 * the half-hour guide pager, category filtering, favourites, the device check before playback,
 * ads, and drawer and menu navigation. Each test acts through clicks, broadcasts or settings
 * writes, then reads the result from views, Realm, the server's request log and the intents the
 * activity starts. Server state such as the blacklist, the config values or a stopped server is
 * changed partway through a test to drive the app's error paths.
 */
package valtavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.openMainScreen;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.welrenex.android.WelreNexVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import io.realm.Realm;
import valtavex.android.activities.AccountDeactivatedActivity;
import valtavex.android.activities.CTDetailActivity;
import valtavex.android.activities.CTFavoriteActivity;
import valtavex.android.activities.CTSearchActivity;
import valtavex.android.activities.CTSettingsActivity;
import valtavex.android.activities.MainActivity;
import valtavex.android.activities.TermsConditionsActivity;
import valtavex.android.activities.VODActivity;
import valtavex.android.activities.VideoPlayerActivity;
import valtavex.android.app.CTApplication;
import valtavex.android.interfaces.LoadDataCompleteListener;
import valtavex.android.models.Program;
import valtavex.android.token.Token;
import valtavex.android.utils.LoadData;
import valtavex.android.utils.PrefUtils;
import valtavex.android.utils.SessionManager;
import valtavex.android.utils.UtilsMethods;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestCase {

    private static RecyclerView channels(Activity activity) {
        return activity.findViewById(R.id.recycler_view_channels);
    }

    private static View guideRow(Activity activity, int row) {
        ViewPager pager = activity.findViewById(R.id.view_pager_epgs);
        // Uses the page currently shown in the pager, not page 0, so rows follow any
        // setCurrentItem a test made.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView rows = page.getView().findViewById(R.id.recycler_view);
        // findViewByPosition returns null for a row that is not laid out, so callers only ask for
        // rows on screen.
        return rows.getLayoutManager().findViewByPosition(row);
    }

    @Test
    public void listsChannelsAndPagesTheGuideInHalfHours() {
        MainActivity activity = openMainScreen(server);
        // The server provides five channels; the first row must be City News 24 with channel
        // number 101.
        assertEquals(5, channels(activity).getAdapter().getItemCount());
        View first = channels(activity).getLayoutManager().findViewByPosition(0);
        assertEquals("City News 24", text(first, R.id.channel_name));
        assertEquals("101", text(first, R.id.channel_number));

        ViewPager pager = activity.findViewById(R.id.view_pager_epgs);
        // At least twelve pages, which is at least six hours of half-hour slots.
        assertTrue(pager.getAdapter().getCount() >= 12);
        // The current slot starts on the hour or the half hour; at 10:47, getMinutes() is 47, so
        // the slot starts at 10:30. The header pairs that start with
        // UtilsMethods.addMinutes(slot).
        Date slot = UtilsMethods.setMinutes(UtilsMethods.getMinutes() < 30 ? 0 : 30);
        String now = UtilsMethods.getTime(slot) + " - " + UtilsMethods.getTime(UtilsMethods.addMinutes(slot));
        assertEquals(now, text(activity.getWindow().getDecorView(), R.id.during_time));
        assertFalse(text(guideRow(activity, 0), R.id.program_title).isEmpty());

        // Moving to page 1 must move the header forward by one addMinutes step.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Date next = UtilsMethods.addMinutes(slot);
        assertEquals(UtilsMethods.getTime(next) + " - " + UtilsMethods.getTime(UtilsMethods.addMinutes(next)),
                text(activity.getWindow().getDecorView(), R.id.during_time));
    }

    @Test
    public void categorySpinnerFiltersChannels() {
        MainActivity activity = openMainScreen(server);
        Spinner spinner = activity.findViewById(R.id.type_spinner);
        // Four entries with All at index 0; the Sports index is found by its label instead of a
        // fixed position.
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("All", spinner.getAdapter().getItem(0).toString());
        int sports = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if ("Sports".equals(spinner.getAdapter().getItem(i).toString())) sports = i;
        }
        spinner.setSelection(sports);
        // Sports holds one of the five channels, and selecting All again restores all five.
        waitFor(() -> channels(activity).getAdapter().getItemCount() == 1);
        spinner.setSelection(0);
        waitFor(() -> channels(activity).getAdapter().getItemCount() == 5);
    }

    @Test
    public void favouriteToggleIsStoredAndSurvivesAResync() {
        MainActivity activity = openMainScreen(server);
        Realm realm = ((CTApplication) activity.getApplication()).getRealm();
        // The same heart view is clicked three times without being looked up again, so it must
        // toggle off and back on; the favourite count goes 1, 0, 1.
        View heart = guideRow(activity, 0).findViewById(R.id.favorite_ic);
        heart.performClick();
        waitFor(() -> realm.where(Program.class).equalTo("favourite", true).findAll().size() == 1);
        heart.performClick();
        waitFor(() -> realm.where(Program.class).equalTo("favourite", true).findAll().size() == 0);
        heart.performClick();
        waitFor(() -> realm.where(Program.class).equalTo("favourite", true).findAll().size() == 1);
        String title = realm.where(Program.class).equalTo("favourite", true).findFirst().getTitle();

        // A one-element array lets the anonymous listener set a flag that the waitFor lambda can
        // read.
        boolean[] done = new boolean[1];
        // A full resync must keep the favourite flag, so the favourite programme's title is the
        // same afterwards.
        new LoadData(activity).syncDataToDB(new LoadDataCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                done[0] = true;
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        waitFor(() -> done[0]);
        assertEquals(title, realm.where(Program.class).equalTo("favourite", true).findFirst().getTitle());

        // With the guide cleared, the sync must fail through onError, and the session must then
        // report that an automatic sync is needed.
        server.clearGuide();
        new LoadData(activity).syncDataToDB(new LoadDataCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess) {
            }

            @Override
            public void onError(Throwable error) {
                done[0] = false;
            }
        });
        waitFor(() -> !done[0]);
        assertTrue(SessionManager.needToAutoSync(context));
    }

    @Test
    public void channelTapChecksTheDeviceBeforePlaying() {
        MainActivity activity = openMainScreen(server);
        // The first channel tap passes the device check and starts the player with the news1 live
        // URL.
        channels(activity).getLayoutManager().findViewByPosition(0).performClick();
        Intent play = nextStarted(activity);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "live/news1.ts", play.getStringExtra("channel_url"));

        // Tapping a guide row opens the detail screen.
        guideRow(activity, 0).performClick();
        assertEquals(CTDetailActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // After blacklisting, the same tap must route to the deactivation screen with 409.
        server.blacklist(deviceId());
        channels(activity).getLayoutManager().findViewByPosition(0).performClick();
        Intent blocked = nextStarted(activity);
        assertEquals(AccountDeactivatedActivity.class.getName(), blocked.getComponent().getClassName());
        assertEquals(409, blocked.getIntExtra("_key_cable_tuner_error_code_", 0));

        // An expired token must give 401 instead.
        Token.setToken("expired");
        channels(activity).getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(401, nextStarted(activity).getIntExtra("_key_cable_tuner_error_code_", 0));

        // With the server stopped, no screen may start; a toast mentioning Internet is shown
        // instead.
        server.stop();
        channels(activity).getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Internet"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deactivationScreenExplainsEachCode() {
        // Parallel arrays: each error code must show its own message resource in
        // error_message_other.
        int[] codes = {401, 409, 500};
        int[] messages = {R.string.contact_service_provider, R.string.device_deactivated,
                R.string.contact_service_provider_message};
        for (int i = 0; i < codes.length; i++) {
            Intent intent = new Intent(context, AccountDeactivatedActivity.class).putExtra("_key_cable_tuner_error_code_", codes[i]);
            Activity screen = Robolectric.buildActivity(AccountDeactivatedActivity.class, intent).setup().get();
            assertEquals(context.getString(messages[i]), text(screen.getWindow().getDecorView(), R.id.error_message_other));
        }
    }

    @Test
    public void onlyOnWifiWithoutWifiSendsToSettings() {
        MainActivity activity = openMainScreen(server);
        // Wi-Fi-only mode with Wi-Fi reported as disconnected must stop the tap at a dialog whose
        // positive button opens settings.
        PrefUtils.setBoolean(context, "_is_only_on_wifi_", true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The request count taken here must be unchanged at the end, so the tap made no server
        // call before the dialog.
        int requests = server.requests().size();
        channels(activity).getLayoutManager().findViewByPosition(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CTSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void playerPlaysTheChannelUrlAndShowsItWhenAsked() {
        // Set before the player is built, so the debug text shows the channel URL.
        PrefUtils.setBoolean(context, "_key_cable_tuner_show_debug_url", true);
        MainActivity main = openMainScreen(server);
        channels(main).getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = nextStarted(main);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView debug = activity.findViewById(R.id.debug_text_view);
        assertEquals(View.VISIBLE, debug.getVisibility());
        assertEquals(server.url() + "live/news1.ts", debug.getText().toString());
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // The player setup must also leave the application with a download tracker.
        assertNotNull(((CTApplication) activity.getApplication()).getDownloadTracker());

        // With the setting off, a second player built from the same intent must hide the debug
        // text.
        PrefUtils.setBoolean(context, "_key_cable_tuner_show_debug_url", false);
        VideoPlayerActivity quiet = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(View.GONE, quiet.findViewById(R.id.debug_text_view).getVisibility());
    }

    @Test
    public void videoAdPlaysBeforeTheChannelOnceAdsAreTurnedOn() {
        MainActivity activity = openMainScreen(server);
        // Ads are turned on in settings and announced with the action_ads_settings_changed
        // broadcast; idling delivers it before the tap.
        PrefUtils.setBoolean(context, "_key_cable_tuner_ads_enabled", true);
        activity.sendBroadcast(new Intent("action_ads_settings_changed").putExtra("status", true));
        shadowOf(Looper.getMainLooper()).idle();
        channels(activity).getLayoutManager().findViewByPosition(1).performClick();
        // Once the dialog closes, the player must not have started yet. It starts for news2 only
        // after AD_DURATION_MS of looper time.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelreNexVideoAd.AD_DURATION_MS));
        Intent play = nextStarted(activity);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "live/news2.ts", play.getStringExtra("channel_url"));
    }

    @Test
    public void adCarouselAndVideoAdFollowTheConfiguration() {
        MainActivity activity = openMainScreen(server);
        ViewPager carousel = activity.findViewById(R.id.scrollinPager);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // With the default config, the carousel shows one ad page along with the page indicator.
        assertEquals(1, carousel.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pageIndicatorView).getVisibility());

        // With ad_status OFF in the config, a freshly opened main screen hides both the carousel
        // and the indicator.
        server.setConfig("ad_status", "OFF");
        MainActivity noAds = openMainScreen(server);
        assertEquals(View.GONE, noAds.findViewById(R.id.scrollinPager).getVisibility());
        assertEquals(View.GONE, noAds.findViewById(R.id.pageIndicatorView).getVisibility());

        // Even with video ads turned on in settings, the tap must start the player when the config
        // has ads off.
        PrefUtils.setBoolean(context, "_key_cable_tuner_ads_enabled", true);
        noAds.sendBroadcast(new Intent("action_ads_settings_changed").putExtra("status", true));
        channels(noAds).getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted(noAds).getComponent().getClassName());
    }

    @Test
    public void configValuesKeepTheirEqualsSignsAndMayBeEmpty() throws Exception {
        // The landscape ad URL has an equals sign in its query and ad_url is empty. The carousel
        // must still request the whole URL, so config parsing has to keep the equals sign inside a
        // value and accept empty values.
        server.setConfig("ad_landscape_url", server.url() + "ads/landscape.png?size=large");
        server.setConfig("ad_url", "");
        MainActivity activity = openMainScreen(server);
        ViewPager carousel = activity.findViewById(R.id.scrollinPager);
        assertEquals(server.url() + "ads/landscape.png?size=large", requestedImage(carousel.findViewById(R.id.imageView)));
    }

    @Test
    public void drawerAndMenuOpenTheirScreens() {
        MainActivity activity = openMainScreen(server);
        // Each drawer item id is paired with the activity it must start.
        Object[][] entries = {{R.id.favourities, CTFavoriteActivity.class}, {R.id.settings, CTSettingsActivity.class},
                {R.id.about_us, valtavex.android.activities.AbousUsActivity.class}, {R.id.termsConditions, TermsConditionsActivity.class}};
        android.support.design.widget.NavigationView nav = activity.findViewById(R.id.nav_view);
        for (Object[] entry : entries) {
            activity.onNavigationItemSelected(nav.getMenu().findItem((Integer) entry[0]));
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(CTSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The VOD button must pass its data as a parcelable extra.
        activity.findViewById(R.id.vod).performClick();
        Intent vod = shadowOf(activity).getNextStartedActivity();
        assertEquals(VODActivity.class.getName(), vod.getComponent().getClassName());
        assertNotNull(vod.getParcelableExtra("_key_cable_tuner_data_"));
    }

    @Test
    public void syncDataDownloadsTheGuideAgainAndRestartsTheApp() {
        MainActivity activity = openMainScreen(server);
        long before = server.requests().stream().filter("GET /epg/epg.zip"::equals).count();
        android.support.design.widget.NavigationView nav = activity.findViewById(R.id.nav_view);
        // Turns System.exit into an exception so the test survives the restart; the empty
        // checkPermission lets every other permission check through.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        };
        System.setSecurityManager(noExit);
        try {
            // Either the restart intent shows up first or exit(0) is thrown; both paths go on to
            // the checks after the try.
            activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.sync_data));
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Cleared in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        // Exactly one more epg.zip download, and the restart intent must target CTSplashActivity.
        assertEquals(before + 1, server.requests().stream().filter("GET /epg/epg.zip"::equals).count());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("valtavex.android.activities.CTSplashActivity", restart.getComponent().getClassName());
    }
}
