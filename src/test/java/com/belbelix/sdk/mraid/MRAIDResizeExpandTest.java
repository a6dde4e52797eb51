/*
 * Checks how an inline MRAID ad leaves its slot and comes back to it. On resize, the ad's own
 * WebView moves into a ClosableLayout in the activity's content. On expand with a URL, a second
 * WebView is loaded with the fetched content. On expand without one, the ad's own WebView is
 * moved. Each case ends with a close that puts the ad back and fires the 'default' state. Expanded
 * pages come from a stub AdServer, whose 404 answer tests a failed load. One case calls
 * MRAIDUiHelper directly to check how resize margins are kept inside, or allowed outside, the
 * parent.
 */
package com.belbelix.sdk.mraid;

import static com.belbelix.sdk.mraid.MraidTestSupport.command;
import static com.belbelix.sdk.mraid.MraidTestSupport.find;
import static com.belbelix.sdk.mraid.MraidTestSupport.finishLoading;
import static com.belbelix.sdk.mraid.MraidTestSupport.inline;
import static com.belbelix.sdk.mraid.MraidTestSupport.scripts;
import static com.belbelix.sdk.mraid.MraidTestSupport.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static valtavex.android.AppTestSupport.waitFor;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;
import com.belbelix.sdk.mraid.ui.ClosableLayout;
import com.belbelix.sdk.mraid.ui.MRAIDUiHelper;
import com.belbelix.sdk.utils.IOUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MraidTestSupport.RecordingWebView.class)
public class MRAIDResizeExpandTest {

    /**
     * Used for dip-to-pixel conversions and for reading the bundled mraid.js asset.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MraidTestSupport.Calls calls = new MraidTestSupport.Calls();
    /**
     * Started anew for each test instance and stopped after each test, so answers set with
     * server.answer do not leak between tests.
     */
    private final AdServer server = AdServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Closable layouts are added to the window's content frame rather than to the ad's own
     * container, so tests look for them there.
     */
    private static ViewGroup contentOf(View view) {
        return (ViewGroup) view.getRootView().findViewById(android.R.id.content);
    }

    @Test
    public void resizeShowsTheAdInAClosableLayoutOfTheGivenSizeUntilClosed() {
        MRAIDView view = inline(calls, 40, 60, 320, 50);
        MRAIDWebView webView = webViewIn(view);

        // Asks for 300 by 250 dips, placed 10 and 20 dips from the ad's own corner and kept on
        // screen.
        command(webView, "mraid://setResizeProperties?width=300&height=250&offsetX=10&offsetY=20&allowOffscreen=false");
        command(webView, "mraid://resize");

        ClosableLayout closable = find(contentOf(view), ClosableLayout.class);
        assertSame(webView, webViewIn(closable));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) closable.getLayoutParams();
        // Width and height are converted to pixels; the margins start from the ad's pixel position
        // (40, 60), so at a density of 1 they are 50 and 80.
        assertEquals(Dips.dipToPx(context, 300), params.width);
        assertEquals(Dips.dipToPx(context, 250), params.height);
        assertEquals(40 + Dips.dipToPx(context, 10), params.leftMargin);
        assertEquals(60 + Dips.dipToPx(context, 20), params.topMargin);
        List<String> js = scripts(webView);
        int resized = js.indexOf("mraid.fireStateChangeEvent('resized');");
        // The size change is reported in dips, directly after the switch to the 'resized' state.
        assertEquals("mraid.fireSizeChangeEvent(300, 250);", js.get(resized + 1));

        // Closing removes the layout, puts the same WebView back into the MRAIDView and returns
        // the page to 'default'.
        closable.findViewById(R.id.close).performClick();
        assertNull(find(contentOf(view), ClosableLayout.class));
        assertSame(view, webView.getParent());
        assertTrue(js.lastIndexOf("mraid.fireStateChangeEvent('default');") > resized);
        // Resizing does not notify the listener's expand method; only the close is reported after
        // loading.
        assertEquals(Arrays.asList("loaded", "close"), calls.calls);
    }

    @Test
    public void expandWithAUrlLoadsThatContentInAClosableLayout() {
        MRAIDView view = inline(calls, 0, 0, 320, 50);
        MRAIDWebView webView = webViewIn(view);
        String url = server.url() + "/files/mraid-expanded.html";

        // The page is fetched on another thread, so the test waits until the closable layout shows
        // up.
        command(webView, "mraid://expand?url=" + Uri.encode(url));
        waitFor(() -> find(contentOf(view), ClosableLayout.class) != null);

        ClosableLayout closable = find(contentOf(view), ClosableLayout.class);
        MRAIDWebView expanded = webViewIn(closable);
        // An expand with a URL shows a second WebView, whose width matches its parent, instead of
        // moving the ad's own.
        assertNotSame(webView, expanded);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, closable.getLayoutParams().width);
        String page = shadowOf(expanded).getLastLoadDataWithBaseURL().data;
        // The loaded page holds both the injected mraid script and the fetched markup.
        assertTrue(page.contains("window.mraid") && page.contains("<h1>Expanded ad</h1>"));
        assertTrue(server.requests().contains("GET /files/mraid-expanded.html"));
        // Both pages learn of the 'expanded' state; the new one only after its own load finishes.
        assertTrue(scripts(webView).contains("mraid.fireStateChangeEvent('expanded');"));
        finishLoading(expanded);
        assertTrue(scripts(expanded).contains("mraid.fireStateChangeEvent('expanded');"));
        assertEquals(Arrays.asList("loaded", "expand"), calls.calls);

        // the expanded page closes itself
        command(expanded, "mraid://close");
        assertNull(find(contentOf(view), ClosableLayout.class));
        assertSame(view, webView.getParent());
        List<String> js = scripts(webView);
        assertTrue(js.lastIndexOf("mraid.fireStateChangeEvent('default');")
                > js.indexOf("mraid.fireStateChangeEvent('expanded');"));
    }

    @Test
    public void expandWithAnAssetUrlLoadsTheAssetWithItsLineBreaks() throws Exception {
        MRAIDView view = inline(calls, 0, 0, 320, 50);
        command(webViewIn(view), "mraid://expand?url=" + Uri.encode("file:///android_asset/mraid.js"));
        waitFor(() -> find(contentOf(view), ClosableLayout.class) != null);

        String js = new String(IOUtils.toByteArray(context.getAssets().open("mraid.js")), "UTF-8");
        // The asset is mraid.js itself, so the exact text must be the injected script followed by
        // the same file, with every line break kept.
        assertEquals("<script>" + js + "</script>" + js,
                shadowOf(webViewIn(find(contentOf(view), ClosableLayout.class))).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void expandWithoutUrlMovesTheAdItselfAndAFailedLoadIsAnErrorForThePage() {
        MRAIDView view = inline(calls, 0, 0, 320, 50);
        MRAIDWebView webView = webViewIn(view);
        // The stub answers the expanded page with 404 so the load fails.
        server.answer("/files/mraid-expanded.html", 404);

        command(webView, "mraid://expand?url=" + Uri.encode(server.url() + "/files/mraid-expanded.html"));
        // Waits until the newest script is the error event naming the expand action.
        waitFor(() -> scripts(webView).get(scripts(webView).size() - 1).contains("'expand');"));
        assertTrue(scripts(webView).get(scripts(webView).size() - 1).startsWith("mraid.fireErrorEvent("));
        assertNull(find(contentOf(view), ClosableLayout.class));

        // An expand without a URL moves the ad's own WebView into the layout.
        command(webView, "mraid://expand");
        assertSame(webView, webViewIn(find(contentOf(view), ClosableLayout.class)));
        // The failed expand did not reach the listener, so only one expand is recorded.
        assertEquals(Arrays.asList("loaded", "expand"), calls.calls);
    }

    @Test
    public void resizedAdStaysInItsParentUnlessOffscreenIsAllowed() throws MraidActionException {
        // The ad is 320 by 50 pixels at (100, 100) inside a 1000 by 500 pixel parent.
        Rect ad = new Rect(100, 100, 420, 150);
        Rect parent = new Rect(0, 0, 1000, 500);

        ViewGroup.MarginLayoutParams inside = MRAIDUiHelper.createResizedLayoutParams(context,
                properties(300, 250, 800, -200, false), ad, parent);
        assertEquals(Dips.dipToPx(context, 300), inside.width);
        // At a density of 1, the offset would put the 300-wide ad from 900 to 1200, so it is
        // pulled back until its right edge meets the parent's, at 700.
        assertEquals(1000 - inside.width, inside.leftMargin);
        // The offset of -200 would lift the top to -100, so it is held at the parent's top edge.
        assertEquals(0, inside.topMargin);

        ViewGroup.MarginLayoutParams offscreen = MRAIDUiHelper.createResizedLayoutParams(context,
                properties(300, 250, 800, -200, true), ad, parent);
        // With offscreen allowed, the margins are the ad's position plus the converted offsets,
        // left unclamped.
        assertEquals(100 + Dips.dipToPx(context, 800), offscreen.leftMargin);
        assertEquals(100 - Dips.dipToPx(context, 200), offscreen.topMargin);

        try {
            // A width of 2000 dips cannot fit the parent, so a MraidActionException naming the
            // resize action is expected.
            MRAIDUiHelper.createResizedLayoutParams(context, properties(2000, 250, 0, 0, false), ad, parent);
            fail("larger than the parent");
        } catch (MraidActionException e) {
            assertEquals("resize", e.getAction());
        }
    }

    /**
     * Builds the properties from the same kind of string map the command parser yields.
     */
    private static MRAIDResizeProperties properties(int width, int height, int offsetX, int offsetY, boolean offscreen) {
        Map<String, String> map = new HashMap<>();
        map.put("width", String.valueOf(width));
        map.put("height", String.valueOf(height));
        map.put("offsetX", String.valueOf(offsetX));
        map.put("offsetY", String.valueOf(offsetY));
        map.put("allowOffscreen", String.valueOf(offscreen));
        return new MRAIDResizeProperties.Builder(map).build();
    }
}
