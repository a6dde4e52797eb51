/*
 * Shows the main channel guide, with a toolbar, a navigation drawer, an optional banner ad and a
 * paged list of channels read from Realm. A category spinner re-queries channels through
 * setUpChanelAdapter, which stores the live results in mChannelResults and gives the first ten
 * detached copies to CTListAdapter. Two paths add more rows from those same results: the endless
 * scroll listener's onLoadMore and the channel-number jump listener. Both use the listener's
 * can-load flag so only one loader runs at a time. Tapping a channel or program checks the
 * Wi-Fi-only preference and runs DRM validation before opening the player or detail screen.
 */
package valtavex.android.activities;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.adapters.CTChannelSelectAdapter;
import valtavex.android.adapters.CTListAdapter;
import valtavex.android.adapters.CTSpinnerAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.communication.RetrofitError;
import valtavex.android.communication.Session;
import valtavex.android.communication.responses.DRM;
import valtavex.android.databinding.ActivityMainOldBinding;
import valtavex.android.interfaces.CTListCellListener;
import valtavex.android.interfaces.CTSelectChannelListener;
import valtavex.android.interfaces.LoadDataCompleteListener;
import valtavex.android.models.Channel;
import valtavex.android.models.Config;
import valtavex.android.models.Program;
import valtavex.android.utils.CommonUtils;
import valtavex.android.utils.EndlessRecyclerViewScrollListener;
import valtavex.android.utils.FileUtils;
import valtavex.android.utils.GlideUtils;
import valtavex.android.utils.LoadData;
import valtavex.android.utils.PrefUtils;
import valtavex.android.utils.SessionManager;
import valtavex.android.utils.UtilsMethods;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives drawer menu taps through onNavigationItemSelected, which is registered on the
 * NavigationView in onCreate.
 */
public class CTMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener{
    private ActivityMainOldBinding mBinding;
    private ProgressDialog dialog;
    private static final int ITEMS_PER_PAGE = 10;
    /**
     * Live Realm results for the selected category, set on the first async delivery in
     * setUpChanelAdapter. Paging and the channel jump copy rows from here by index.
     */
    private RealmResults<Channel> mChannelResults;
    CTListAdapter mChannelRecyclerViewAdapter;
    CTChannelSelectAdapter numberAdapter;
    /**
     * Start of the displayed time window, rounded down to the hour or half hour in setDurationTime
     * and handed to the list adapter when it is built.
     */
    private Date currentTime;
    /**
     * Length of the time window in milliseconds, because it is added to Date.getTime(); 6 slots
     * give 1,800,000.
     */
    long intervalMillis;
    private Config mConfig;
    /**
     * Its can-load flag is switched off while rows are being appended and switched back on by
     * onLoadMore or by mScrollEnabler.
     */
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;
    private Realm mRealm;
    /**
     * Runs the delayed page loads and channel jumps, and mScrollEnabler after the scroll that
     * follows a jump, on the main thread.
     */
    private final Handler mHandle = new Handler();
    /**
     * Turns paging back on after a programmatic smooth scroll, so the scroll itself does not start
     * onLoadMore while the jump is still settling.
     */
    private final Runnable mScrollEnabler = new Runnable() {
        @Override
        public void run() {
            mEndlessRecyclerViewScrollListener.setCanLoad(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main_old);
        setSupportActionBar(mBinding.toolBar.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Config decides banner visibility and its image URLs, and is later passed whole to
        // VODActivity.
        mConfig = FileUtils.readConfiguration();
        Log.d(">>>>>>config",mConfig.toString());
        if (mConfig.showAds()){
            mBinding.bannerViewContainer.setVisibility(View.VISIBLE);
            // Waits for the first layout so the container has a measured size for GlideUtils to
            // scale the image to.
            mBinding.bannerViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removes itself first so the image loads only once, not on every
                            // later layout pass.
                            mBinding.bannerViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Portrait and landscape use separate ad image URLs from Config,
                            // picked from the orientation at the time of that first layout.
                            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                                GlideUtils.load(CTMainActivity.this, mConfig.getAd_url(),
                                        mBinding.banner, mBinding.bannerViewContainer.getMeasuredWidth(), mBinding.bannerViewContainer.getMeasuredHeight(),R.drawable.place_holder);
                            }else {
                                GlideUtils.load(CTMainActivity.this, mConfig.getAd_landscape_url(),
                                        mBinding.banner, mBinding.bannerViewContainer.getMeasuredWidth(), mBinding.bannerViewContainer.getMeasuredHeight(),R.drawable.place_holder);
                            }

                        }
                    }
            );
        }else {
            mBinding.bannerViewContainer.setVisibility(View.GONE);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mBinding.toolBar.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Realm must be set before initView and initCustomSpinner, because both query or copy
        // through mRealm.
        mRealm = ((CTApplication) getApplication()).getRealm();

        // setDurationTime runs before initView because CTListAdapter receives currentTime and
        // intervalMillis in its constructor and does not read them again from this class.
        setDurationTime(6);
        initView();
        setupDateView();
        initCustomSpinner();
        mBinding.vod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CTMainActivity.this,VODActivity.class);
                // Config goes in as an Intent extra, so it must be a type that Intent extras
                // accept.
                intent.putExtra("_key_cable_tuner_data_",mConfig);
                startActivity(intent);
            }
        });
    }
    private void restartClearDb() {
        SessionManager.updateLastSyncedTime(this, 0);
        Session session = new Session(this);
        session.logUserOut();
        ((CTApplication) getApplicationContext()).deleteRealm();
        startActivity(new Intent(CTMainActivity.this, CTSplashActivity.class));
        finishAffinity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.listing_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Both handled ids return true to mark the event consumed; any other id falls through to
        // the superclass.
        switch (id){
            case R.id.home:
                return true;
            case R.id.search:
                Intent intent = new Intent(this,CTSearchActivity.class);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so Back only leaves the screen when the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the channel list with endless paging and the channel-number index list. The adapter
     * is attached to the RecyclerView only after measurement.
     */
    private void initView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mEndlessRecyclerViewScrollListener =
                new EndlessRecyclerViewScrollListener(mLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Stops further triggers while this page loads; the success path
                        // re-enables it after 2 seconds. When nothing is left to load, the flag
                        // stays off until reset() or mScrollEnabler runs.
                        setCanLoad(false);
                        mBinding.progressBarBottom.setVisibility(View.VISIBLE);
                        // Compares the full result size with the rows already shown. With 25
                        // channels and 10 shown, dis is 15, so another page is loaded.
                        final int channelSize = mChannelResults.size();
                        int dis = channelSize - totalItemsCount;
                        if (dis > 0){
                            mHandle.postDelayed(() -> {
                                // Caps the page at the result size. At 10 shown of 25, max is 20
                                // and rows 10 to 19 are added; at 20 shown, max becomes 25 and
                                // rows 20 to 24 are added.
                                int max = totalItemsCount + ITEMS_PER_PAGE;
                                if (max >= channelSize){
                                    max = channelSize;
                                }
                                List<Channel> temDt = new ArrayList<>();
                                for (int i = totalItemsCount; i < max; i++) {
                                    Channel dt = mChannelResults.get(i);
                                    if (dt != null){
                                        // copyFromRealm gives the adapter detached objects,
                                        // matching the copies setUpChanelAdapter puts in the first
                                        // page.
                                        temDt.add(mRealm.copyFromRealm(dt));
                                    }
                                }
                                mChannelRecyclerViewAdapter.getData().addAll(temDt);
                                // Inserts only the new range after the existing rows, so the rows
                                // already shown are not rebound.
                                mChannelRecyclerViewAdapter.notifyItemRangeInserted(totalItemsCount, temDt.size());
                                mBinding.progressBarBottom.setVisibility(View.GONE);
                                setCanLoad(true);
                            },2000);
                        }else {
                            // Nothing is left to load, so only the spinner is hidden.
                            mBinding.progressBarBottom.setVisibility(View.GONE);
                        }


                    }

        };
        // Built before the list is measured; the width is supplied later in the layout callback
        // below.
        mChannelRecyclerViewAdapter = new CTListAdapter(this, cellListener,
                currentTime, intervalMillis);
        mBinding.listProgram.setLayoutManager(mLayoutManager);
        mBinding.listProgram.addOnScrollListener(mEndlessRecyclerViewScrollListener);
        // The adapter needs the width left after the channel column, so it is attached only once
        // the RecyclerView has a measured width.
        mBinding.listProgram.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBinding.listProgram.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a list 1080 px wide with a 200 px channel column leaves 880 px for the
                // program area.
                int width = (mBinding.listProgram.getMeasuredWidth()) - UtilsMethods.getPixel(CTMainActivity.this,R.dimen.width_chanel);
                mChannelRecyclerViewAdapter.setWidth(width);
                mBinding.listProgram.setAdapter(mChannelRecyclerViewAdapter);

            }
        });

        // The index list reports taps through the listener field, which loads rows and scrolls the
        // main list.
        numberAdapter = new CTChannelSelectAdapter(listener);
        mBinding.selectCh.setLayoutManager(new LinearLayoutManager(this));
        mBinding.selectCh.setAdapter(numberAdapter);
    }
    /**
     * Builds one index entry for every ten channels: 25 channels give "0", "10" and "20", and 0
     * channels give an empty list.
     */
    private void initNumberView(int totalSize){
        ArrayList<String> lst = new ArrayList<>();
        for (int i = 0; i < totalSize; i+=10) {
            lst.add(i+"");
        }
        numberAdapter.setData(lst);
    }

    /**
     * A showCount of 0 is treated as 6. Each count is a five-minute slot, so 6 gives a 30-minute
     * window.
     */
    private void setDurationTime(int showCount){
        int count = showCount == 0 ? 6 : showCount;
        intervalMillis = (count * 5 * 60 * 1000);
        int minute = UtilsMethods.getMinutes();
        // Rounds the minute value from UtilsMethods.getMinutes down to a half hour: 45 becomes 30,
        // 12 becomes 0, and 30 stays 30.
        if(minute > 30){
            minute = 30;
        }else if(minute < 30 ){
            minute = 0;
        }
        // The header then shows the start time and the start plus intervalMillis, for example
        // 14:30 - 15:00 for six slots.
        currentTime = UtilsMethods.setMinutes(minute);
        updateDurationTime(UtilsMethods.getTime(currentTime)
                ,UtilsMethods.getTime(UtilsMethods.milionsToDate(currentTime.getTime()+intervalMillis)));
    }

    private void updateDurationTime(String start,String end){
        String str = String.format("%s - %s",start,end);
        mBinding.duringTime.setText(str);
    }
    private void setupDateView(){
        mBinding.date.setText(getString(R.string.ctmain_activity_today));
    }

    /**
     * Fills the category spinner from every channel that has a non-null category, once the async
     * query delivers.
     */
    private void initCustomSpinner() {
        RealmResults<Channel> items = mRealm.where(Channel.class).not().isNull("category").findAllAsync();
        items.addChangeListener(filters -> {
            // Removes the listener on first delivery, so the spinner is built once and later
            // database changes do not rebuild it.
            items.removeAllChangeListeners();
            ArrayList<String> lst = new ArrayList<>();
            // The "all" label always comes first; setUpChanelAdapter treats that label, or an
            // empty value, as no filter.
            lst.add(getString(R.string.ctmain_activity_all));
            for (Channel filter : filters) {
                String value = filter.getCategory();
                // Skips empty categories and keeps the first occurrence of each, so the order
                // follows the query results.
                if (!TextUtils.isEmpty(value) && !lst.contains(value)) {
                    lst.add(value);
                }
            }
            CTSpinnerAdapter customAdapter = new CTSpinnerAdapter(this, lst);
            mBinding.typeSpinner.setAdapter(customAdapter);
            // When the spinner picks its first item ("all"), this listener calls
            // setUpChanelAdapter, which loads the channels.
            mBinding.typeSpinner.setOnItemSelectedListener(new TypeOnItemSelectedListener());
        });
    }

    /**
     * Replaces the list contents with the channels of the given category and rebuilds the number
     * index from the full result count.
     */
    private void setUpChanelAdapter(String type) {
        Log.d(">>>>>", type);
        // Clears the paging counters so onLoadMore counts from the new first page rather than the
        // old filter's offset.
        mEndlessRecyclerViewScrollListener.reset();
        RealmResults<Channel> channelResults;
        if (TextUtils.isEmpty(type) || type.equalsIgnoreCase(getString(R.string.ctmain_activity_all))) {
            channelResults = mRealm.where(Channel.class).findAllAsync();
        } else {
            channelResults = mRealm.where(Channel.class).equalTo("category", type).findAllAsync();
        }
        // findAllAsync returns before the data is ready, so all work on the results happens in
        // this first change callback.
        channelResults.addChangeListener(new RealmChangeListener<RealmResults<Channel>>() {
            @Override
            public void onChange(@NonNull RealmResults<Channel> channels) {
                Log.d(">>>>>", "onChange---");
                // Runs once per query, so later Realm writes do not reset the list under a user
                // who is scrolling.
                channelResults.removeChangeListener(this);
                mChannelResults = channels;
                // Pages still waiting to be appended belong to the replaced results
                mHandle.removeCallbacksAndMessages(null);
                mBinding.progressBarBottom.setVisibility(View.GONE);
                // Only the first ITEMS_PER_PAGE rows are copied now. With 25 channels, rows 0 to 9
                // are shown and the rest arrive through onLoadMore or the channel jump.
                if (channels.size() > ITEMS_PER_PAGE) {
                    List<Channel> temDt = new ArrayList<>();
                    for (int i = 0; i < ITEMS_PER_PAGE; i++) {
                        Channel dt = channels.get(i);
                        if (dt != null){
                            temDt.add(mRealm.copyFromRealm(dt));
                        }
                    }
                    mChannelRecyclerViewAdapter.setData(temDt);
                } else {
                    // Ten or fewer rows are copied in one call, so an empty result gives the
                    // adapter an empty list.
                    List<Channel> lst = mRealm.copyFromRealm(channels);
                    mChannelRecyclerViewAdapter.setData(lst);
                }
                // The index uses the full result size, not the rows already shown, so it can offer
                // channels not yet loaded.
                initNumberView(channels.size());
            }
        });
    }

    private class TypeOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            // Passes the item's toString() as the category, so the "all" label must match the
            // string resource exactly.
            String value = parent.getItemAtPosition(i).toString();
            setUpChanelAdapter(value);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.favourities) {
            Intent intent = new Intent(CTMainActivity.this,CTFavoriteActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings) {
            Intent intent = new Intent(CTMainActivity.this,CTSettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.about_us) {
            Intent intent = new Intent(CTMainActivity.this,AbousUsActivity.class);
            // The about and terms screens both receive a "url" extra in a Bundle.
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://google.com/");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.termsConditions) {
            Intent intent = new Intent(CTMainActivity.this,TermsConditionsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://google.com/");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.sync_data) {
            // Keeps the progress dialog up until syncDataToDB reports completion or an error.
            showProgress(getString(R.string.ctmain_activity_synch_data));
            LoadData loadData = new LoadData(this);
            loadData.syncDataToDB(new LoadDataCompleteListener() {
                @Override
                public void onComplete(boolean sucessful) {
                    hideProgress();
                    // An unsuccessful completion only closes the dialog and shows no message; an
                    // error shows a toast.
                    if (sucessful){
                        restartApp();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    hideProgress();
                    Toast.makeText(CTMainActivity.this, getString(R.string.ctmain_activity_synch_data_eror_msg),Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Closes the drawer after every item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void downloadFile(){
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse("http://down.uploadfiles.io/get/dxucl");

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("channel_addresses.zip");
        request.setDescription("Download data using download manager");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "channel_addresses.zip");
        downloadManager.enqueue(request);
    }

    /**
     * Indeterminate dialog with an empty title; its reference is kept for hideProgress.
     */
    private void showProgress(String message) {
        dialog = ProgressDialog.show(CTMainActivity.this, "",
                message, true);
    }
    /**
     * Skips dismissal if the activity is finishing or no dialog was ever shown.
     */
    private void hideProgress(){
        if (!isFinishing() && dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Scrolls the channel list to a chosen index entry, first loading rows up to that entry if
     * they are not yet in the adapter.
     */
    CTSelectChannelListener listener = new CTSelectChannelListener() {
        @Override
        public void selectChannel(int currentChannel) {
            final int currentSize = mChannelRecyclerViewAdapter.getItemCount();
            // Paging stays off during the jump; mScrollEnabler turns it back on 3 seconds after
            // the scroll starts.
            mEndlessRecyclerViewScrollListener.setCanLoad(false);
            // Example: with 20 rows loaded (0 to 19) and entry 10 chosen, the row is already
            // present, so the list scrolls straight to it, which brings it in at the bottom edge
            // when scrolling down and at the top when scrolling up; entry 20 is loaded first.
            if(currentSize > currentChannel){
                mBinding.listProgram.smoothScrollToPosition(currentChannel);
                mHandle.postDelayed(mScrollEnabler, 3000);
            } else {
                mBinding.progressBarBottom.setVisibility(View.VISIBLE);
                // A page or jump still waiting would append from the same old size
                mHandle.removeCallbacksAndMessages(null);
                mHandle.postDelayed(() -> {
                    List<Channel> temDt = new ArrayList<>();
                    // Clamps the target to the result size. With 10 rows shown, entry 20 and 25
                    // results, rows 10 through 20 are copied and the list then scrolls to row 20.
                    int max = Math.min(currentChannel, mChannelResults.size());
                    for (int i = currentSize; i <= max; i++) {
                        Channel dt = mChannelResults.get(i);
                        if (dt != null){
                            temDt.add(mRealm.copyFromRealm(dt));
                        }
                    }
                    // Appends to the adapter's own list and then announces only the inserted range
                    // starting at the old size.
                    mChannelRecyclerViewAdapter.getData().addAll(temDt);
                    mBinding.progressBarBottom.setVisibility(View.GONE);
                    mChannelRecyclerViewAdapter.notifyItemRangeInserted(currentSize, temDt.size());
                    mBinding.listProgram.smoothScrollToPosition(currentChannel);
                    mHandle.postDelayed(mScrollEnabler, 3000);
                },2000);
            }

        }
    };
    /**
     * Handles taps in the channel list: a channel cell opens playback and a program cell opens its
     * detail screen, each behind the Wi-Fi and DRM checks.
     */
    CTListCellListener cellListener = new CTListCellListener() {
        @Override
        public void selectCell(Channel item) {
            // When the Wi-Fi-only preference blocks streaming, a dialog offering the settings
            // screen is shown instead of playback.
            if (isOnlyOnWifiDialog()) {
                showIsOnlyWifiDialog();
            } else {
                mBinding.progressBar.setVisibility(View.VISIBLE);
                // The progress bar stays visible until the DRM check calls back with success or
                // failure.
                CommonUtils.validateDrm(CTMainActivity.this, new CommonUtils.ValidationListener() {
                    @Override
                    public void onSuccess(DRM drm) {
                        // Activity is finishing
                        if (isFinishing()) return;

                        mBinding.progressBar.setVisibility(View.GONE);
                        // A blacklisted device goes to the deactivation screen with code 409
                        // instead of playing.
                        if (drm.isBlacklisted()) {
                            Toast.makeText(CTMainActivity.this, getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CTMainActivity.this, AccountDeactivatedActivity.class);
                            intent.putExtra("_key_cable_tuner_error_code_", 409);
                            startActivity(intent);
                        } else {
                            // Playback receives only the channel's non-null URL and an action
                            // string on the Intent.
                            Intent intent = new Intent(CTMainActivity.this, VideoPlayerActivity.class);
                            intent.putExtra("channel_url",item.getNonNullUrl());
                            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(RetrofitError error, boolean isRequestSuccess) {
                        // Activity is finishing
                        if (isFinishing()) return;
                        mBinding.progressBar.setVisibility(View.GONE);
                        // A failure with isRequestSuccess true opens the deactivation screen with
                        // the server's status code; any other failure only shows the message.
                        if (isRequestSuccess) {
                            Toast.makeText(CTMainActivity.this, error.message, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CTMainActivity.this, AccountDeactivatedActivity.class);
                            intent.putExtra("_key_cable_tuner_error_code_", error.status);
                            startActivity(intent);
                        } else {
                            Toast.makeText(CTMainActivity.this, error.message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
        // Returns true only when Wi-Fi is not connected and the "_is_only_on_wifi_" preference is
        // set; on Wi-Fi, playback is never blocked.
        private boolean isOnlyOnWifiDialog() {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWifiNetwork = wifi != null && wifi.isConnected();
            return !isWifiNetwork && PrefUtils.getBoolean(CTMainActivity.this, "_is_only_on_wifi_");
        }
        private void showIsOnlyWifiDialog() {
            // The builder is themed with AppTheme, and a black padded TextView serves as the
            // title.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CTMainActivity.this, R.style.AppTheme));
            TextView title = new TextView(CTMainActivity.this);
            title.setTextColor(Color.BLACK);
            title.setPadding(30, 30, 30, 30);
            title.setText(R.string.please_go_settings);
            builder.setCustomTitle(title);
            // go to setting screen
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(CTMainActivity.this, CTSettingsActivity.class));
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        // Opens the detail screen for the tapped program, using the channel at positionChannel in
        // the adapter's current data.
        @Override
        public void selectProgram(Program program, int positionChannel, int positionGird) {
            if (isOnlyOnWifiDialog()) {
                showIsOnlyWifiDialog();
            } else {
                // The detail screen opens once the account check has passed.
                validateAccount(program, positionChannel);
            }

        }

        @Override
        public void onScrolled(int dx, int dy, int totalItemCount) {

        }
    };

    /**
     * Checks the account with the DRM service. On a blacklist or a failed check, it opens the
     * deactivation screen and finishes this activity.
     */
    public void validateAccount(Program program, int positionChannel) {
        CommonUtils.validateDrm(this, new CommonUtils.ValidationListener() {
            @Override
            public void onSuccess(DRM drm) {
                // Activity is finishing
                if (isFinishing()) return;
                // Unlike selectCell, a blacklisted device here also closes the main screen through
                // finish().
                if (drm.isBlacklisted()) {
                    Toast.makeText(CTMainActivity.this, getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(CTMainActivity.this, AccountDeactivatedActivity.class);
                    intent.putExtra("_key_cable_tuner_error_code_", 409);
                    startActivity(intent);
                    finish();
                } else {
                    // On success, builds the three extras from the channel and program and
                    // starts CTDetailActivity.
                    Bundle bundle = new Bundle();
                    Channel channel = mChannelRecyclerViewAdapter.getItem(positionChannel);
                    bundle.putString("_key_cable_tuner_channel_url_", channel.getNonNullUrl());
                    bundle.putString("_key_cable_tuner_channel_id_", channel.getId());
                    bundle.putString("_key_cable_tuner_program_id_", program.getId());
                    Intent intent = new Intent(CTMainActivity.this, CTDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            @Override
            public void onFail(RetrofitError error, boolean isRequestSuccess) {
                // Activity is finishing
                if (isFinishing()) return;
                // isRequestSuccess true carries the server's status code to the deactivation
                // screen; otherwise only a toast is shown and this screen stays open.
                if (isRequestSuccess) {
                    Toast.makeText(CTMainActivity.this, error.message, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(CTMainActivity.this, AccountDeactivatedActivity.class);
                    intent.putExtra("_key_cable_tuner_error_code_", error.status);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(CTMainActivity.this, error.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
