package valtavex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.openMainScreen;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.ContentServer;
import valtavex.android.activities.MainActivity;
import valtavex.android.activities.MovieDetailActivity;
import valtavex.android.activities.VODActivity;
import valtavex.android.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class VodTest {
    private ContentServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the catalogue from the main screen's VOD label, the movie server being vodUrl. */
    private VODActivity openCatalogue(String vodUrl) {
        PrefUtils.setString(context, "_key_cable_tuner_vod_url_", vodUrl);
        MainActivity main = openMainScreen(server);
        main.findViewById(R.id.vod).performClick();
        return Robolectric.buildActivity(VODActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The address the image view's poster was asked from. */
    private static Object posterUrl(View image) throws Exception {
        Object request = image.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void catalogueListsTheMoviesAndOpensTheirDetail() throws Exception {
        VODActivity vod = openCatalogue(server.url());
        RecyclerView grid = vod.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getLayoutManager().findViewByPosition(0) != null);
        View first = grid.getLayoutManager().findViewByPosition(0);
        android.view.ViewGroup cell = (android.view.ViewGroup) first;
        String title = null;
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof TextView) title = ((TextView) cell.getChildAt(i)).getText().toString();
        }
        assertEquals("Harbour Lights", title);
        assertEquals("http://127.0.0.1/clipart/harbour.png", posterUrl(first.findViewById(R.id.image)));

        first.performClick();
        Intent open = shadowOf(vod).getNextStartedActivity();
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, open).setup().get();
        assertEquals("Harbour Lights", text(detail, R.id.title));
        assertEquals("A lighthouse keeper's last winter on the coast.", text(detail, R.id.description));
        assertEquals("http://127.0.0.1/clipart/harbour.png", posterUrl(detail.findViewById(R.id.image)));
    }

    @Test
    public void emptyCatalogueErrorAndNoServerShowAMessage() {
        server.clearMovies();
        VODActivity empty = openCatalogue(server.url());
        waitFor(() -> empty.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.vod_activity_no_movies), text(empty, R.id.message));

        VODActivity error = openCatalogue(server.url() + "missing/");
        waitFor(() -> error.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.something_wrong_happens), text(error, R.id.message));

        VODActivity offline = openCatalogue("http://127.0.0.1:1/");
        waitFor(() -> offline.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.splash_fragment_check_internet), text(offline, R.id.message));
    }
}
