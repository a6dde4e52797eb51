/*
 * Starts the relay player, registration, the DVR screen and three fragments directly, building
 * each intent, instance or host by hand, and checks what each one visibly does. The player test
 * reads RelayHandler's singleton state, so the order of plays within it matters. Registration
 * attempts share one file in the app's files directory and delete it between tries. The fragment
 * test opens the main screen first so Realm holds kids1 programmes, then hands detached copies of
 * them to the fragments.
 */
package valtavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.openMainScreen;
import static valtavex.android.AppTestSupport.waitFor;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.net.URI;
import java.util.List;

import io.realm.Realm;
import valtavex.android.activities.CTDVRActivity;
import valtavex.android.activities.CTDetailActivity;
import valtavex.android.activities.CTMainActivity;
import valtavex.android.activities.CTPlayerActivity;
import valtavex.android.adapters.ProgramsViewPagerAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.fragments.PhotoFragment;
import valtavex.android.fragments.WalkthroughFragment;
import valtavex.android.handlers.RegistrationHandler;
import valtavex.android.handlers.RelayHandler;
import valtavex.android.models.Program;
import veg.mediaplayer.sdk.MediaPlayer;

/** The parts nothing in the app starts, each started as its code would be. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPartsTest extends AppTestCase {

    /**
     * Each call builds a new CTPlayerActivity with the URL in the channel_url extra and runs it
     * through setup.
     */
    private CTPlayerActivity play(String url) {
        Intent intent = new Intent(context, CTPlayerActivity.class).putExtra("channel_url", url);
        return Robolectric.buildActivity(CTPlayerActivity.class, intent).setup().get();
    }

    private static MediaPlayer player(CTPlayerActivity activity) {
        return activity.findViewById(R.id.player_view);
    }

    @Test
    public void relayPlayerPlaysHttpDirectlyAndUdpThroughTheRelay() {
        // An http URL is played as given: it opens after a single idle and the relay stays off.
        CTPlayerActivity http = play("http://127.0.0.1/live/a.ts");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaPlayer.PlayerState.Opened, player(http).getState());
        assertFalse(RelayHandler.getInstance().isRelaying());

        CTPlayerActivity udp = play("udp://239.0.0.1:1234");
        // The udp stream goes through the relay and opens asynchronously, so the test waits
        // instead of idling once. The title still shows the original udp URL.
        waitFor(() -> player(udp).getState() == MediaPlayer.PlayerState.Opened);
        assertTrue(RelayHandler.getInstance().isRelaying());
        assertEquals("Player : udp://239.0.0.1:1234", udp.getTitle().toString());

        // Pausing the activity must stop the relay.
        udp.onPause();
        assertFalse(RelayHandler.getInstance().isRelaying());
    }

    @Test
    public void registrationMapsTheNativeStatusToItsMessage() {
        // initialize is called with the context before getInstance is used.
        RegistrationHandler.initialize(context);
        File registration = new File(context.getFilesDir(), "registration");
        // An address that is not an IP must give the parameter error.
        assertEquals("registration parameter error",
                RegistrationHandler.getInstance().startRegistration("not-an-ip", "80", "tv", "device"));
        // A failed attempt still writes the registration file; asserting the delete proves it and
        // clears it for the next attempt.
        assertTrue(registration.delete());
        // Port 1 on localhost must give the connect error.
        assertEquals("registration connect error",
                RegistrationHandler.getInstance().startRegistration("127.0.0.1", "1", "tv", "device"));
        assertTrue(registration.delete());
        // The port is taken from the server URL so the last attempt reaches the running server and
        // returns null for success.
        String port = String.valueOf(URI.create(server.url()).getPort());
        assertNull(RegistrationHandler.getInstance().startRegistration("127.0.0.1", port, "tv", "device"));
        assertTrue(registration.exists());
    }

    @Test
    public void dvrScreenOpensWithUpNavigation() {
        CTDVRActivity dvr = Robolectric.buildActivity(CTDVRActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // DISPLAY_HOME_AS_UP must be set among the action bar options, and selecting
        // android.R.id.home must finish the screen.
        assertTrue((dvr.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        dvr.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(dvr.isFinishing());
    }

    @Test
    public void walkthroughPhotoAndProgramFragmentsShowTheirContent() throws Exception {
        openMainScreen(server);
        Realm realm = ((CTApplication) context).getRealm();
        // copyFromRealm detaches the results, so the fragments get plain objects that do not
        // depend on the Realm instance.
        List<Program> programs = realm.copyFromRealm(realm.where(Program.class).equalTo("channelId", "kids1").findAll());
        ActivityController<CTMainActivity> controller = Robolectric.buildActivity(CTMainActivity.class).setup();

        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.drawer_layout, WalkthroughFragment.newInstance(programs)).commitNow();
        // Recreating after the commit means the fragment checked is the one restored from saved
        // state, not only the one just added.
        controller.recreate();
        CTMainActivity host = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = host.findViewById(R.id.grid_view);
        assertEquals(programs.size(), grid.getAdapter().getCount());
        Point screen = new Point();
        host.getWindowManager().getDefaultDisplay().getSize(screen);
        // Three columns plus four 50-pixel gaps must fit the screen width; on a 1080-pixel screen
        // that allows at most 293 pixels per column.
        assertTrue(3 * grid.getColumnWidth() + 4 * 50 <= screen.x);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(programs.get(0).getTitle(), ((TextView) cell.findViewById(R.id.channel_name)).getText().toString());
        // Tapping a cell must open the detail for that programme by its id.
        cell.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CTDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(programs.get(0).getId(), detail.getStringExtra("_key_cable_tuner_program_id_"));

        PhotoFragment photo = new PhotoFragment();
        // The URL is set before the fragment is attached. Once the image is requested, the
        // progress bar must be gone.
        photo.setPhotoURL(server.url() + "logo/kids1.png");
        host.getSupportFragmentManager().beginTransaction().replace(R.id.drawer_layout, photo).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url() + "logo/kids1.png", requestedImage(photo.getView().findViewById(R.id.photo)));
        assertEquals(View.GONE, photo.getView().findViewById(R.id.progressBar).getVisibility());

        ViewPager pager = new ViewPager(host);
        // The new pager gets a generated id before its adapter is set and it is added to the
        // layout.
        pager.setId(View.generateViewId());
        ((ViewGroup) host.findViewById(R.id.drawer_layout)).addView(pager);
        pager.setAdapter(new ProgramsViewPagerAdapter(host, programs));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // finishUpdate ends the adapter's update after instantiateItem, so the page's view exists
        // before its title is read.
        pager.getAdapter().finishUpdate(pager);
        assertEquals(programs.get(0).getTitle(), ((TextView) page.getView().findViewById(R.id.program_title)).getText().toString());
        page.getView().findViewById(R.id.favorite_ic).performClick();
        // The wait repeats a fresh query by id until the favourite flag set by the heart tap is
        // seen.
        waitFor(() -> realm.where(Program.class).equalTo("id", programs.get(0).getId()).findFirst().isFavourite());
    }
}
