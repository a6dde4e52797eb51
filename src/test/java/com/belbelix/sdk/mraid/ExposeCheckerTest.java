/*
 * Checks MRAID exposure reporting. One test reads the scripts the ad's web view ran as an inline
 * view moves and hides. The other calls calculateExposure directly on rectangles against a
 * 1000x500 screen. The first test sets a German default locale, which the @After method restores.
 */
package com.belbelix.sdk.mraid;

import static com.belbelix.sdk.mraid.MraidTestSupport.inline;
import static com.belbelix.sdk.mraid.MraidTestSupport.scripts;
import static com.belbelix.sdk.mraid.MraidTestSupport.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belbelix.sdk.mraid.properties.MRAIDRectangle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MraidTestSupport.RecordingWebView.class)
public class ExposeCheckerTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static String lastExposure(MRAIDWebView webView) {
        // Idles 250 ms so that pending exposure checks can run before the scripts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        List<String> js = scripts(webView);
        // Walks backwards so that the newest exposure call is returned.
        for (int i = js.size() - 1; i >= 0; i--) {
            if (js.get(i).startsWith("mraid.fireExposureChangeEvent(")) {
                return js.get(i);
            }
        }
        return null;
    }

    @Test
    public void exposureIsReportedAsTheAdMovesOnScreen() {
        // in a German locale too: the page reads the percentage as a JavaScript number
        Locale.setDefault(Locale.GERMANY);
        MRAIDView view = inline(new MraidTestSupport.Calls(), 0, 0, 200, 100);
        MRAIDWebView webView = webViewIn(view);
        int[] at = new int[2];
        view.getLocationOnScreen(at);

        // The percentage is written with six decimals and a dot even in the German locale.
        assertEquals("mraid.fireExposureChangeEvent(100.000000, {x: 0, y: " + at[1] + ", width: 200, height: 100}, null);",
                lastExposure(webView));
        assertTrue(scripts(webView).contains("mraid.fireViewableChangeEvent(true);"));

        // Shifted 150 px left, 50 of the 200 px stay on screen, giving 25%, and x is reported as
        // -150.
        view.setTranslationX(-150);
        assertEquals("mraid.fireExposureChangeEvent(25.000000, {x: -150, y: " + at[1] + ", width: 200, height: 100}, null);",
                lastExposure(webView));

        // When hidden, exposure is 0 with an all-zero rectangle.
        view.setVisibility(View.INVISIBLE);
        assertEquals("mraid.fireExposureChangeEvent(0.000000, {x: 0, y: 0, width: 0, height: 0}, null);",
                lastExposure(webView));
    }

    @Test
    public void exposureIsNoneOffScreenAndAtMostTheScreen() {
        // The rectangle lies wholly right of the 1000 px width, so exposure is 0.
        assertEquals(0f, ExposeChecker.calculateExposure(new MRAIDRectangle(1100, 0, 200, 100), 1000, 500), 0f);
        assertEquals(0f, ExposeChecker.calculateExposure(new MRAIDRectangle(-300, -200, 200, 100), 1000, 500), 0f);
        // The visible 1000x500 part of a 2000x500 rectangle is half its area, so exposure is 50%.
        // The next case, at y 450 with a height of 100, shows 50 of 100 rows, also 50%.
        assertEquals(50f, ExposeChecker.calculateExposure(new MRAIDRectangle(-500, 0, 2000, 500), 1000, 500), 0f);
        assertEquals(50f, ExposeChecker.calculateExposure(new MRAIDRectangle(0, 450, 200, 100), 1000, 500), 0f);
    }
}
