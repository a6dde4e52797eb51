/*
 * Drives the programme detail, favourites and search screens end to end against the inherited
 * server, using the app's Realm as the source of expected counts, titles and ids. Most tests reach
 * the detail screen through detailIntent, which opens the main screen, taps the first guide row
 * and captures the intent that tap starts, so the detail always gets the extras the guide builds.
 * Realm transactions made here are expected to reach lists that are already open without another
 * tap. waitFor covers the asynchronous loads by idling the main looper until each condition holds.
 */
package valtavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.awaitReplies;
import static valtavex.android.AppTestSupport.openMainScreen;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import io.realm.Realm;
import valtavex.android.activities.AccountDeactivatedActivity;
import valtavex.android.activities.CTDetailActivity;
import valtavex.android.activities.CTFavoriteActivity;
import valtavex.android.activities.CTSearchActivity;
import valtavex.android.activities.MainActivity;
import valtavex.android.activities.VideoPlayerActivity;
import valtavex.android.app.CTApplication;
import valtavex.android.models.Program;
import valtavex.android.utils.PrefUtils;
import veg.mediaplayer.sdk.MediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DetailFavouritesSearchTest extends AppTestCase {

    /**
     * Looks the list up on every call instead of keeping it, so each assertion sees whichever
     * adapter the activity has attached by then.
     */
    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The intent the guide starts for its first row's programme, after its device check. */
    private Intent detailIntent() {
        MainActivity main = openMainScreen(server);
        ViewPager pager = main.findViewById(R.id.view_pager_epgs);
        // Page 0 of the guide pager is fetched through its adapter, and the first row of its list
        // is clicked, so the detail always opens for whatever programme comes first on that page.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(0).performClick();
        // Only the intent is returned and nothing is started, so each caller chooses how far to
        // drive the detail lifecycle: full setup in openDetail, create only in
        // allBeforeTheProgrammesArriveWaitsForThem.
        return nextStarted(main);
    }

    /** Opens the first guide row's programme detail as the guide does. */
    private CTDetailActivity openDetail() {
        CTDetailActivity detail = Robolectric.buildActivity(CTDetailActivity.class, detailIntent()).setup().get();
        // The more_lists adapter is attached asynchronously; returning earlier would leave
        // getAdapter() null for every caller.
        waitFor(() -> list(detail, R.id.more_lists).getAdapter() != null);
        return detail;
    }

    private Realm realm() {
        // Uses the application's own Realm instance, so queries and transactions here read and
        // change the same data the screens observe.
        return ((CTApplication) context).getRealm();
    }

    @Test
    public void detailShowsTheProgrammeAndItsChannelsOthers() {
        CTDetailActivity detail = openDetail();
        // The expected title and description come from the Realm record for the id the detail was
        // given, not from fixed strings.
        String programId = detail.getIntent().getStringExtra("_key_cable_tuner_program_id_");
        Program program = realm().where(Program.class).equalTo("id", programId).findFirst();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.program_title).equals(program.getTitle()));
        assertEquals(program.getDescription(), text(root, R.id.program_description));
        // Checks only that the date-time text contains a range separator, not its exact format.
        assertTrue(text(root, R.id.program_date_time).contains("-"));
        // The more list must hold every news1 programme, which the final asserts also tie to the
        // first guide row's channel.
        int count = realm().where(Program.class).equalTo("channelId", "news1").findAll().size();
        assertEquals(count, list(detail, R.id.more_lists).getAdapter().getItemCount());
        RecyclerView more = list(detail, R.id.more_lists);
        waitFor(() -> more.getChildCount() > 0);
        // Focus starts on the first child, and count minus one DPAD_DOWN presses must land on the
        // last row; with 6 programmes, 5 presses end on position 5.
        more.getChildAt(0).requestFocus();
        for (int i = 1; i < count; i++) {
            detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        }
        assertTrue(more.getLayoutManager().findViewByPosition(count - 1).isFocused());

        // The favourite button narrows the list to favourites only. Nothing is marked yet, so the
        // list empties. Marking the programme in a Realm transaction must then show it without
        // another tap.
        detail.findViewById(R.id.favorite_bt).performClick();
        waitFor(() -> list(detail, R.id.more_lists).getAdapter().getItemCount() == 0);
        realm().beginTransaction();
        program.setFavourite(true);
        realm().commitTransaction();
        waitFor(() -> list(detail, R.id.more_lists).getAdapter().getItemCount() == 1);
        // The assert follows the click with no wait, so switching back to all must restore the
        // full channel list synchronously.
        detail.findViewById(R.id.all_bt).performClick();
        assertEquals(count, list(detail, R.id.more_lists).getAdapter().getItemCount());

        waitFor(() -> list(detail, R.id.more_lists).getLayoutManager().findViewByPosition(0) != null);
        // Tapping a row of the more list opens another detail screen for the same channel, news1.
        list(detail, R.id.more_lists).getLayoutManager().findViewByPosition(0).performClick();
        Intent other = nextStarted(detail);
        assertEquals(CTDetailActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("news1", other.getStringExtra("_key_cable_tuner_channel_id_"));
    }

    @Test
    public void allBeforeTheProgrammesArriveWaitsForThem() {
        // Only create() runs, so the click on all_bt comes before the programmes are loaded; the
        // list must still end with every news1 programme and not stay empty.
        CTDetailActivity detail = Robolectric.buildActivity(CTDetailActivity.class, detailIntent()).create().get();
        detail.findViewById(R.id.all_bt).performClick();
        int count = realm().where(Program.class).equalTo("channelId", "news1").findAll().size();
        waitFor(() -> list(detail, R.id.more_lists).getAdapter() != null
                && list(detail, R.id.more_lists).getAdapter().getItemCount() == count);
    }

    @Test
    public void longListsKeepTwentyProgrammesNotYetStarted() {
        CTDetailActivity detail = openDetail();
        // This batch starts between 30 and 11 minutes ago, so all of it has already started. The
        // list must equal the news1 programmes still in the future, not the total.
        addProgrammes(-30, 20);
        long notStarted = realm().where(Program.class).equalTo("channelId", "news1").findAll().stream()
                .filter(p -> p.getStartDate().getTime() > System.currentTimeMillis()).count();
        waitFor(() -> list(detail, R.id.more_lists).getAdapter().getItemCount() == notStarted);
        // Twenty more starting 5 to 24 minutes ahead push the future count past twenty, and the
        // list must stop at exactly twenty.
        addProgrammes(5, 20);
        waitFor(() -> list(detail, R.id.more_lists).getAdapter().getItemCount() == 20);
    }

    /** Adds count one-minute programmes to news1, the first starting fromMinute minutes from now. */
    private void addProgrammes(int fromMinute, int count) {
        // Realm writes must happen inside a transaction; the whole batch is committed once at the
        // end.
        realm().beginTransaction();
        for (int i = 0; i < count; i++) {
            Program extra = new Program();
            extra.setChannelId("news1");
            // fromMinute and the index go into the title so each added programme can be told
            // apart.
            extra.setTitle("Extra " + fromMinute + "/" + i);
            // Start is now plus fromMinute + i minutes and the end is one minute later; fromMinute
            // 5 with i 2 gives +7 to +8 minutes. Multiplying by 60000L keeps the arithmetic in
            // long.
            extra.setStartDate(new Date(System.currentTimeMillis() + (fromMinute + i) * 60000L));
            extra.setEndDate(new Date(System.currentTimeMillis() + (fromMinute + i + 1) * 60000L));
            realm().copyToRealmOrUpdate(extra);
        }
        realm().commitTransaction();
    }

    @Test
    public void watchChecksTheDeviceThenPlaysTheChannel() {
        CTDetailActivity detail = openDetail();
        // Wi-Fi-only mode combined with no Wi-Fi network info must stop the watch tap at a dialog,
        // with no activity started.
        PrefUtils.setBoolean(context, "_is_only_on_wifi_", true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        detail.findViewById(R.id.watch_bt).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // With the setting off, the next tap goes through the device check and starts playback.
        PrefUtils.setBoolean(context, "_is_only_on_wifi_", false);

        detail.findViewById(R.id.watch_bt).performClick();
        Intent play = nextStarted(detail);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The live URL is the server base URL followed by live/<channel>.ts.
        assertEquals(server.url() + "live/news1.ts", play.getStringExtra("channel_url"));

        // Once this device is blacklisted, the same tap must route to AccountDeactivatedActivity
        // with 409 in the error code extra.
        server.blacklist(deviceId());
        detail.findViewById(R.id.watch_bt).performClick();
        Intent blocked = nextStarted(detail);
        assertEquals(AccountDeactivatedActivity.class.getName(), blocked.getComponent().getClassName());
        assertEquals(409, blocked.getIntExtra("_key_cable_tuner_error_code_", 0));
    }

    @Test
    public void detailRechecksTheDeviceEveryTwoMinutes() {
        CTDetailActivity detail = openDetail();
        // Counts the validate calls made so far, so the check below compares against this baseline
        // and not an absolute number.
        long checks = server.requests().stream().filter("POST /oms/api/ott/validate"::equals).count();
        server.blacklist(deviceId());
        // 119 seconds of looper time must not trigger a check. The 120th second must, and because
        // the device is now blacklisted, that check finishes the detail screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(checks, server.requests().stream().filter("POST /oms/api/ott/validate"::equals).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(detail::isFinishing);
        assertEquals(AccountDeactivatedActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedDetailStopsRechecking() {
        // Setup is followed at once by destroy. awaitReplies then lets any check already in flight
        // finish before the baseline is taken, so a late reply is not counted as a recheck.
        Robolectric.buildActivity(CTDetailActivity.class, detailIntent()).setup().destroy();
        awaitReplies();
        long checks = server.requests().stream().filter("POST /oms/api/ott/validate"::equals).count();
        // Five minutes of looper time spans two full two-minute periods. The second awaitReplies
        // catches any call they fired, so an unchanged count shows the timer ended with the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        awaitReplies();
        assertEquals(checks, server.requests().stream().filter("POST /oms/api/ott/validate"::equals).count());
    }

    @Test
    public void detailPlayerPlaysTheChannelAndRemembersItWhenAsked() {
        // Set before the detail opens, so the embedded player runs with remembering turned on.
        PrefUtils.setBoolean(context, "_key_cable_tuner_play_last_opened_programe_enabled", true);
        CTDetailActivity detail = openDetail();
        // The fragment in R.id.frame has a MediaPlayer as its view; the Opened state shows that
        // playback began.
        MediaPlayer player = (MediaPlayer) detail.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertEquals(MediaPlayer.PlayerState.Opened, player.getState());
        // The remembered URL must be the news1 live URL the detail played.
        assertEquals(server.url() + "live/news1.ts",
                PrefUtils.getString(context, "_key_cable_tuner_last_opened_programe_name_url"));
    }

    @Test
    public void favouritesScreenListsFavouritesLiveAndOpensTheirDetail() {
        // Called only for what it leaves behind: a logged-in session and a guide already shown.
        // Its return value is unused.
        openMainScreen(server);
        ActivityController<CTFavoriteActivity> controller = Robolectric.buildActivity(CTFavoriteActivity.class).setup();
        CTFavoriteActivity favourites = controller.get();
        // With no favourites, the screen must show no_data and the ctfavorite_activity_watch
        // toast.
        waitFor(() -> favourites.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.ctfavorite_activity_watch), ShadowToast.getTextOfLatestToast());

        Program program = realm().where(Program.class).equalTo("channelId", "sport1").findFirst();
        realm().beginTransaction();
        program.setFavourite(true);
        realm().commitTransaction();
        // Marking a sport1 programme as favourite in Realm while the screen is open must add it to
        // the list live and hide no_data.
        waitFor(() -> list(favourites, R.id.recycler_view).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, favourites.findViewById(R.id.no_data).getVisibility());

        list(favourites, R.id.recycler_view).getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = nextStarted(favourites);
        assertEquals(CTDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(program.getId(), detail.getStringExtra("_key_cable_tuner_program_id_"));
        // The detail intent carries both the programme id and the channel's live URL.
        assertEquals(server.url() + "live/sport1.ts", detail.getStringExtra("_key_cable_tuner_channel_url_"));

        // After destroy, unmarking the favourite and idling must raise no new toast, so the gone
        // screen no longer reacts to Realm. The toast record is reset first so an earlier toast
        // does not count.
        controller.destroy();
        ShadowToast.reset();
        realm().beginTransaction();
        program.setFavourite(false);
        realm().commitTransaction();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsChannelsFirstThenProgrammesAndPlaysAResult() {
        openMainScreen(server);
        CTSearchActivity search = Robolectric.buildActivity(CTSearchActivity.class).setup().get();
        // Idling lets setup finish before the action bar's custom SearchView is read.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView searchView = (SearchView) search.getSupportActionBar().getCustomView();
        RecyclerView results = list(search, R.id.search_list);

        // The query is upper case. The expected count is the case-insensitive programme matches
        // plus one channel row, and that channel, Sports Arena, must come first.
        searchView.setQuery("SPORTS", false);
        int programmes = realm().where(Program.class).contains("title", "sports", io.realm.Case.INSENSITIVE).findAll().size();
        waitFor(() -> results.getAdapter().getItemCount() == programmes + 1);
        waitFor(() -> results.getLayoutManager().findViewByPosition(0) != null);
        assertEquals("Sports Arena", text(results.getLayoutManager().findViewByPosition(0), R.id.program_name_search));
        assertEquals(View.GONE, search.findViewById(R.id.no_data_found).getVisibility());

        results.getLayoutManager().findViewByPosition(0).performClick();
        // The intent is read straight after the click with no wait, so a channel result starts the
        // player synchronously.
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "live/sport1.ts", play.getStringExtra("channel_url"));

        // An empty query must clear the results at once and show no_data_found.
        searchView.setQuery("", false);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_found).getVisibility());

        // Typing and then clearing at once, then idling, must still end empty: any search started
        // for news must not fill the list after it was cleared.
        searchView.setQuery("news", false);
        searchView.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
