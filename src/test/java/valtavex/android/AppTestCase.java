package valtavex.android;

import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.ContentServer;
import valtavex.android.utils.DeviceName;

/** Base of the app's tests: the stand-in server around each test, and what tests read off screens. */
public abstract class AppTestCase {
    protected ContentServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The id the app sends for this device. */
    protected String deviceId() {
        return DeviceName.getDeviceName() + "_Android_"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The address an image view's picture was asked from (Glide keeps its request in the tag). */
    protected static Object requestedImage(View image) throws Exception {
        Object request = image.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
