/*
 * Runs the app once under Robolectric against a local ContentServer, prints the visible text of
 * the launched activity's view tree to standard output, and renders the same tree into
 * target/screen.png. AppTestSupport supplies both the running server and the started activity. The
 * server is started before the activity is launched.
 */
package valtavex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.ContentServer;

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the stand-in server, points the app at
 * it, launches the manifest's launcher activity and prints what its screen shows; saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = AppTestSupport.startServer();
        Activity activity = AppTestSupport.launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Server: " + server.url());
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(root);
        // The decor view can measure 0 by 0 if nothing laid it out. Math.max keeps each side at
        // least 1 pixel, because Bitmap.createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree, because the
        // recursion below is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
