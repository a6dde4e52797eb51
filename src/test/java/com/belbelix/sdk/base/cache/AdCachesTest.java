/*
 * Checks three storage pieces: a strong and a weak ad cache keyed by unit id, file-backed media
 * storage that drops files past a ttl, and storage of layout templates per ad unit. The caches
 * hold UnitAd, a minimal Ad implementation that only carries its unit id. Every test uses the
 * Robolectric application as its context.
 */
package com.belbelix.sdk.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.json2view.DynamicLayoutTemplateStorage;
import com.belbelix.sdk.nativead.utils.MediaStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdCachesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void strongCacheKeepsAnAdUntilRemovedWeakCacheLetsItGo() {
        UnitAd ad = new UnitAd("unit-a");
        StrongRefAdCache<UnitAd> strong = new StrongRefAdCache<>(new HashMap<String, UnitAd>());
        strong.put(ad.getAdUnitId(), ad);
        // The test still holds ad, so this gc call only shows that the cache hands back the same
        // object until remove is called.
        System.gc();
        assertSame(ad, strong.get("unit-a"));
        assertSame(ad, strong.remove("unit-a"));
        assertNull(strong.get("unit-a"));

        WeakRefAdCache<UnitAd> weak = new WeakRefAdCache<>(new HashMap<String, WeakReference<UnitAd>>());
        weak.put("unit-a", ad);
        weak.put("unit-b", new UnitAd("unit-b"));
        // Calls gc up to 50 times because one call need not clear a weak reference. unit-a is
        // still held by the local ad, so it must survive.
        for (int i = 0; i < 50 && weak.get("unit-b") != null; i++) {
            System.gc();
        }
        assertNull(weak.get("unit-b"));
        assertSame(ad, weak.get("unit-a"));
    }

    @Test
    public void mediaStorageCachesByUrlAndSweepsFilesPastTheirTtl() throws Exception {
        // With a ttl of 1500, the 1600 ms sleep below leaves the first file 100 ms past it.
        MediaStorage storage = new MediaStorage(context, 1500);
        String first = storage.save(new ByteArrayInputStream("first".getBytes()), "http://ads/first.mp4");
        assertEquals("first", new String(Files.readAllBytes(new File(first).toPath())));
        assertEquals(first, storage.getCacheUrl("http://ads/first.mp4"));

        Thread.sleep(1600);
        // Saving the second file is what removes the expired first one, as the following asserts
        // expect.
        String second = storage.save(new ByteArrayInputStream("second".getBytes()), "http://ads/second.mp4");
        assertTrue(new File(second).exists());
        assertTrue(!new File(first).exists());
        assertNull(storage.getCacheUrl("http://ads/first.mp4"));
    }

    @Test
    public void templateStorageRestoresWhatItSaved() throws Exception {
        JSONObject layout = new JSONObject().put("widget", "TextView");
        // The template JSON holds the layout plus a ttl of 60, and the restored copy must still be
        // valid.
        DynamicLayoutTemplate template = new DynamicLayoutTemplate.Builder(
                new JSONObject().put("layout", layout).put("ttl", 60)).build();

        DynamicLayoutTemplateStorage.store(context, "unit-a", template);
        DynamicLayoutTemplate restored = DynamicLayoutTemplateStorage.retrieve(context, "unit-a");

        assertEquals(layout.toString(), restored.getLayout().toString());
        assertTrue(restored.isValid());
        // A unit with nothing stored gives null.
        assertNull(DynamicLayoutTemplateStorage.retrieve(context, "unit-b"));
    }

    /**
     * Only the unit id matters to the caches. The rest returns fixed values.
     */
    private static final class UnitAd implements Ad {
        private final String adUnitId;

        UnitAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void reloadAd() {
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }
}
