/*
 * Robolectric tests for the older channel guide, CTMainActivity, run against the stub server field
 * inherited from AppTestCase. Before each test the guide is loaded, and openOldGuide then builds
 * the activity and waits until its row list is laid out. The tests read the list through rows and
 * compare row counts with Realm queries. They cover row contents and the category filter, paging
 * in blocks of ten with the channel index, dropping a pending page when the list changes, and the
 * device check that comes before the detail screen opens. Tests that need more rows call
 * addTwentyChannels before openOldGuide, so the extra channels are stored before the activity
 * reads them.
 */
package valtavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.openMainScreen;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.realm.Realm;
import valtavex.android.activities.CTDetailActivity;
import valtavex.android.activities.CTMainActivity;
import valtavex.android.activities.CTSearchActivity;
import valtavex.android.activities.VideoPlayerActivity;
import valtavex.android.app.CTApplication;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;

/** The older guide screen, started by an explicit intent once the guide is loaded. */
@RunWith(RobolectricTestRunner.class)
public class OldGuideTest extends AppTestCase {

    /**
     * Runs before each test so the Realm counts the tests compare against are in place before
     * openOldGuide starts the activity.
     */
    @Before
    public void loadTheGuide() {
        openMainScreen(server);
    }

    /**
     * setup() takes the activity through create, start and resume. The wait matters because every
     * caller reads row 0 at once, and findViewByPosition(0) returns null until the first row has
     * been laid out.
     */
    private static CTMainActivity openOldGuide() {
        CTMainActivity guide = Robolectric.buildActivity(CTMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CTMainActivity.class)).setup().get();
        waitFor(() -> rows(guide).getAdapter() != null && rows(guide).getLayoutManager().findViewByPosition(0) != null);
        return guide;
    }

    /**
     * The outer guide list: each row holds a channel name and its own nested programme list.
     */
    private static RecyclerView rows(Activity guide) {
        return guide.findViewById(R.id.list_program);
    }

    @Test
    public void rowsShowEachChannelsProgrammesAndTheCategoriesFilter() {
        CTMainActivity guide = openOldGuide();
        // The first row must be City News 24, and its nested list must hold exactly as many items
        // as Realm has programmes with channelId news1.
        View first = rows(guide).getLayoutManager().findViewByPosition(0);
        assertEquals("City News 24", ((TextView) first.findViewById(R.id.channel_name)).getText().toString());
        Realm realm = ((CTApplication) guide.getApplication()).getRealm();
        int programmes = realm.where(Program.class).equalTo("channelId", "news1").findAll().size();
        assertEquals(programmes, ((RecyclerView) first.findViewById(R.id.program_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.banner_view_container).getVisibility());
        // The time window label must read like 18:00 - 19:30: two two-digit hours and minutes
        // joined by a spaced dash.
        assertTrue(((TextView) guide.findViewById(R.id.during_time)).getText().toString().matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));

        Spinner categories = guide.findViewById(R.id.type_spinner);
        // Picking spinner entry 2 filters the rows to channels whose category equals that entry's
        // text. The expected count comes from Realm rather than a fixed number, and waitFor polls
        // because the list updates after the selection, not during setSelection.
        assertEquals(4, categories.getAdapter().getCount());
        categories.setSelection(2);
        String category = categories.getAdapter().getItem(2).toString();
        long expected = realm.where(Channel.class).equalTo("category", category).findAll().size();
        waitFor(() -> rows(guide).getAdapter().getItemCount() == expected);

        // Choosing the search menu item must start CTSearchActivity.
        shadowOf(guide).clickMenuItem(R.id.search);
        assertEquals(CTSearchActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Stores channels extra0 through extra19 in one transaction with only id and name set.
     * copyToRealmOrUpdate updates an existing row with the same id instead of adding a duplicate.
     */
    private static void addTwentyChannels() {
        Realm realm = ((CTApplication) RuntimeEnvironment.getApplication()).getRealm();
        realm.beginTransaction();
        for (int i = 0; i < 20; i++) {
            Channel channel = new Channel();
            channel.setId("extra" + i);
            channel.setName("Extra " + i);
            realm.copyToRealmOrUpdate(channel);
        }
        realm.commitTransaction();
    }

    @Test
    public void pagesTenRowsAndTheIndexShowsTheChosenChannel() {
        // With the extra channels, the first page shows 10 rows and the index offers 3 entries.
        // Entry 1 must bring row 10 fully into view, and entry 2 must bring row 20.
        addTwentyChannels();
        CTMainActivity guide = openOldGuide();
        assertEquals(10, rows(guide).getAdapter().getItemCount());
        RecyclerView index = guide.findViewById(R.id.select_ch);
        assertEquals(3, index.getAdapter().getItemCount());

        rows(guide).scrollBy(0, 200);
        // idleFor moves the paused main looper's clock forward two seconds, so tasks posted with a
        // delay run. Without it the count would still read 10 after the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(20, rows(guide).getAdapter().getItemCount());

        index.getLayoutManager().findViewByPosition(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertShown(guide, 10);

        index.getLayoutManager().findViewByPosition(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Jumping to entry 2 first grows the list to 21 rows so that row 20 exists. The next three
        // seconds let the scroll to it finish before assertShown checks it.
        assertEquals(21, rows(guide).getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertShown(guide, 20);
    }

    /**
     * A scroll asks for a further page; the category is then changed before the five-second idle.
     * The final count must equal Realm's filtered count exactly, so a page requested under the old
     * list must not be appended to the new one.
     */
    @Test
    public void aPageStillWaitingIsDroppedWhenTheListChanges() {
        addTwentyChannels();
        CTMainActivity guide = openOldGuide();
        // This first scroll together with the index tap brings the list to 21 rows, as in the
        // paging test.
        rows(guide).scrollBy(0, 200);
        ((RecyclerView) guide.findViewById(R.id.select_ch)).getLayoutManager().findViewByPosition(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(21, rows(guide).getAdapter().getItemCount());

        rows(guide).scrollBy(0, 2000);
        Spinner categories = guide.findViewById(R.id.type_spinner);
        categories.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Realm realm = ((CTApplication) guide.getApplication()).getRealm();
        long expected = realm.where(Channel.class).equalTo("category", categories.getAdapter().getItem(2).toString()).findAll().size();
        assertEquals(expected, rows(guide).getAdapter().getItemCount());
    }

    /**
     * The row must lie between the first and last completely visible positions, so a row that is
     * only partly on screen fails.
     */
    private static void assertShown(Activity guide, int row) {
        LinearLayoutManager layout = (LinearLayoutManager) rows(guide).getLayoutManager();
        assertTrue(layout.findFirstCompletelyVisibleItemPosition() <= row && row <= layout.findLastCompletelyVisibleItemPosition());
    }

    /**
     * A channel tap starts VideoPlayerActivity at once with the live stream URL for news1. A
     * programme tap opens CTDetailActivity only after exactly one more validate request.
     */
    @Test
    public void channelAndProgrammeTapsCheckTheDeviceFirst() {
        CTMainActivity guide = openOldGuide();
        View first = rows(guide).getLayoutManager().findViewByPosition(0);
        first.performClick();
        Intent play = nextStarted(guide);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "live/news1.ts", play.getStringExtra("channel_url"));

        RecyclerView programmes = first.findViewById(R.id.program_list);
        waitFor(() -> programmes.getChildCount() > 0);
        // The validate requests are counted just before the tap, so any made earlier do not affect
        // the one-more check.
        long checks = server.requests().stream().filter("POST /oms/api/ott/validate"::equals).count();
        programmes.getChildAt(0).performClick();
        // Nothing has started right after the click, which shows the detail screen waits for the
        // device check. nextStarted then obtains it once it is started, and the final idle
        // confirms no second screen follows.
        assertNull(shadowOf(guide).getNextStartedActivity());
        Intent detail = nextStarted(guide);
        assertEquals(CTDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(checks + 1, server.requests().stream().filter("POST /oms/api/ott/validate"::equals).count());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
