/*
 * Application subclass that sets up process-wide services at startup and lazily builds the
 * ExoPlayer download stack. onCreate starts crash reporting, sets up Realm with a default
 * configuration and an open instance, builds the player user agent, then publishes itself through
 * a static context. getRealm and openRealm reopen the Realm instance on demand, and deleteRealm
 * tears it down. The download manager, its tracker, the SimpleCache and the storage directory are
 * created on first use and then reused. Playback data sources read from that same cache, so
 * downloaded media can play offline.
 */
package valtavex.android.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import valtavex.android.utils.DownloadTracker;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.welrenex.android.WelreNexAds;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

public class CTApplication extends Application {

    private Realm mRealm;
    private RealmConfiguration realmConfig;

    /**
     * Set at the end of onCreate, so getContext returns null until onCreate has run.
     */
    private static Context mContext;

    // The following are Exo player configurations.
    protected String userAgent;
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    /**
     * Upper bound on downloads the DownloadManager runs in parallel; further actions wait in its
     * queue.
     */
    private static final int MAX_SIMULTANEOUS_DOWNLOADS = 2;
    private static final DownloadAction.Deserializer[] DOWNLOAD_DESERIALIZERS =
            new DownloadAction.Deserializer[] {
                    DashDownloadAction.DESERIALIZER,
                    HlsDownloadAction.DESERIALIZER,
                    SsDownloadAction.DESERIALIZER,
                    ProgressiveDownloadAction.DESERIALIZER
            };

    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;
    private File downloadDirectory;
    private Cache downloadCache;

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting is started before the rest of setup so that failures in later steps can
        // be reported.
        Fabric.with(this, new Crashlytics());

        // Realm.init must run before any RealmConfiguration is built or any instance is requested,
        // so it comes before the lines below.
        Realm.init(this);

        WelreNexAds.updateGDPR(true, false);

        // deleteRealmIfMigrationNeeded makes a schema change wipe the stored data instead of
        // migrating it, so no migration code is needed but local data is lost on such updates.
        realmConfig = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .name("ValtaVex").build();
        Realm.setDefaultConfiguration(realmConfig);
        mRealm = Realm.getDefaultInstance();

        userAgent = Util.getUserAgent(this, "ValtaVex");
        mContext = CTApplication.this;
    }

    /**
     * Returns the application context.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Deletes the current Realm Database and closes this instance
     */
    public void deleteRealm() {
        // Closing first matters because Realm will not delete a file while instances of it are
        // open. Only this field's instance is closed here, so any instance opened elsewhere must
        // already be closed.
        mRealm.close();
        Realm.deleteRealm(realmConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in the earliest hook, so classes in secondary dex files can be loaded by the
        // time onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Returns a reference to the currently open instance of Realm if Realm is still open, otherwise
     * a new instance will be assigned to mRealm and returned.
     */
    public Realm getRealm() {
        openRealm();
        return mRealm;
    }

    /**
     * Assigns a new Realm instance, with the application's default configuration, to mRealm variable if the
     * current instance has been closed.
     */
    public void openRealm() {
        // Only a closed instance is replaced; an open one is kept, so callers share one instance
        // until something closes it.
        if(mRealm.isClosed()) {
            mRealm = Realm.getDefaultInstance();
        }
    }

    public RealmConfiguration getRealmConfig() {
        return realmConfig;
    }

    /**
     * The following caching systems are for the Exo Player
     */

    public DataSource.Factory buildDataSourceFactory() {
        // Reads from the download cache first and falls back to DefaultDataSourceFactory, which
        // uses the HTTP factory for network URIs. Downloaded media therefore plays from disk and
        // everything else streams.
        return buildReadOnlyCacheDataSource(
                new DefaultDataSourceFactory(this, buildHttpDataSourceFactory()), getDownloadCache());
    }

    /**
     * Same as the no-argument overload, but reports transfers to the given bandwidth meter.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }
    public boolean useExtensionRenderers() {
        return "".equals("withExtensions");
    }

    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    private synchronized void initDownloadManager() {

        // Manager and tracker are assigned together under the lock, so checking only
        // downloadManager is enough; getDownloadManager and getDownloadTracker both pass through
        // here.
        if (downloadManager == null) {
            // Downloads write into the same cache that buildDataSourceFactory reads, which is what
            // lets offline playback find them.
            DownloaderConstructorHelper downloaderConstructorHelper = new DownloaderConstructorHelper(getDownloadCache(),
                    buildHttpDataSourceFactory());
            // Pending actions are persisted in the actions file so queued downloads survive a
            // restart; the retry count is the library's default.
            downloadManager =
                    new DownloadManager(
                            downloaderConstructorHelper, MAX_SIMULTANEOUS_DOWNLOADS,
                            DownloadManager.DEFAULT_MIN_RETRY_COUNT,
                            new File(getDownloadDirectory(), DOWNLOAD_ACTION_FILE));
            downloadTracker =
                    new DownloadTracker(/* context= */ this, buildDataSourceFactory(),
                            new File(getDownloadDirectory(), DOWNLOAD_TRACKER_ACTION_FILE));
            // Registering the tracker lets it hear every download state change the manager
            // reports.
            downloadManager.addListener(downloadTracker);
        }
    }

    /**
     * Synchronized so only one SimpleCache is ever made for the folder, because SimpleCache
     * rejects a second instance on a directory already in use.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            // NoOpCacheEvictor never evicts, so downloaded content stays until it is removed
            // explicitly and disk use is not capped.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());        }
        return downloadCache;
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, hence the
            // fallback to internal storage. The choice then stays fixed for the process.
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    private static CacheDataSourceFactory buildReadOnlyCacheDataSource(
            DefaultDataSourceFactory upstreamFactory, Cache cache) {
        // The null write sink makes the cache read-only: streamed data is not added to it, and
        // only the download manager fills it. FLAG_IGNORE_CACHE_ON_ERROR sends the request
        // upstream when reading the cache fails.
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* cacheWriteDataSinkFactory= */ null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                /* eventListener= */ null);
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        // Plain HTTP factory with the app user agent, used for downloads and as the upstream of
        // playback sources.
        return new DefaultHttpDataSourceFactory(userAgent);
    }
}
