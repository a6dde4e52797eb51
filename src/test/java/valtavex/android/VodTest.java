/*
 * Drives the VOD catalogue screen against the server that AppTestCase provides. One test opens the
 * catalogue from the main screen, checks the first grid cell's title and poster, and follows its
 * click to the movie detail screen. The other test checks the message shown for an empty
 * catalogue, a failing catalogue URL and an unreachable host. Each screen is reached by taking the
 * Intent its predecessor started and building the next activity from it. waitFor polls until
 * asynchronous loads land.
 */
package valtavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.openMainScreen;
import static valtavex.android.AppTestSupport.waitFor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valtavex.android.activities.MainActivity;
import valtavex.android.activities.MovieDetailActivity;
import valtavex.android.activities.VODActivity;
import valtavex.android.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class VodTest extends AppTestCase {

    /** Opens the catalogue from the main screen's VOD label. */
    private VODActivity openCatalogue() {
        MainActivity main = openMainScreen(server);
        main.findViewById(R.id.vod).performClick();
        // performClick only records the Intent. getNextStartedActivity takes it off the shadow's
        // queue, and setup() runs the new activity through create, start and resume so its views
        // exist.
        return Robolectric.buildActivity(VODActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void catalogueListsTheMoviesAndOpensTheirDetail() {
        VODActivity vod = openCatalogue();
        RecyclerView grid = vod.findViewById(R.id.recycler_view);
        // Both conditions are needed. The adapter can already hold 3 items before the layout
        // manager has a view at position 0, and findViewByPosition below would then return null.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getLayoutManager().findViewByPosition(0) != null);
        View first = grid.getLayoutManager().findViewByPosition(0);
        android.view.ViewGroup cell = (android.view.ViewGroup) first;
        String title = null;
        // The title is taken from whichever direct child of the cell is a TextView. If there are
        // several, the last one wins.
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof TextView) title = ((TextView) cell.getChildAt(i)).getText().toString();
        }
        assertEquals("Harbour Lights", title);
        ImageView poster = first.findViewById(R.id.image);
        waitFor(() -> poster.getDrawable() != null);
        // Checks that the poster was fetched from the server's clipart path, not only that some
        // drawable was set.
        assertTrue(server.requests().contains("GET /clipart/harbour.png"));

        first.performClick();
        Intent open = shadowOf(vod).getNextStartedActivity();
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, open).setup().get();
        assertEquals("Harbour Lights", text(detail.getWindow().getDecorView(), R.id.title));
        ImageView large = detail.findViewById(R.id.image);
        waitFor(() -> large.getDrawable() != null);
    }

    @Test
    public void emptyCatalogueErrorAndNoServerShowAMessage() {
        // The three cases run in order on one server. Each later case changes the VOD URL setting
        // before opening a new catalogue, so each screen sees the state set just before it.
        server.clearMovies();
        VODActivity empty = openCatalogue();
        waitFor(() -> empty.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.vod_activity_no_movies), text(empty.getWindow().getDecorView(), R.id.message));

        // The host is still reachable here, but the catalogue path is changed, and the generic
        // error text is expected. Only the next case, where nothing listens, expects the
        // check-internet text.
        PrefUtils.setString(context, "_key_cable_tuner_vod_url_", server.url() + "missing/");
        VODActivity error = openCatalogue();
        waitFor(() -> error.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.something_wrong_happens), text(error.getWindow().getDecorView(), R.id.message));

        // Port 1 on loopback normally has no listener, so the connection is refused at once.
        PrefUtils.setString(context, "_key_cable_tuner_vod_url_", "http://127.0.0.1:1/");
        VODActivity offline = openCatalogue();
        waitFor(() -> offline.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.splash_fragment_check_internet), text(offline.getWindow().getDecorView(), R.id.message));
    }
}
