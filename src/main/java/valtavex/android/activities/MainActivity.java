/*
 * The main screen: the channel list and programme guide of HomeFragment, with a toolbar, the
 * navigation drawer, the ad carousel the configuration turns on, the category spinner, the VOD
 * entry and the date and time window of the guide page shown.
 */
package valtavex.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.adapters.CTSpinnerAdapter;
import valtavex.android.adapters.ImagePagerAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.databinding.ActivityMainBinding;
import valtavex.android.fragments.HomeFragment;
import valtavex.android.interfaces.LoadDataCompleteListener;
import valtavex.android.models.AdImageModel;
import valtavex.android.models.Channel;
import valtavex.android.models.Config;
import valtavex.android.utils.FileUtils;
import valtavex.android.utils.LoadData;
import valtavex.android.utils.UtilsMethods;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Acts as its own drawer menu listener; onCreate registers it on the navigation view, and
 * onNavigationItemSelected handles the items.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Binding of activity_main set in onCreate; every view access in this class goes through it.
     */
    private ActivityMainBinding mBinding;
    /**
     * Set in onCreate, either newly added or looked up after recreation, so the spinner handler
     * reaches the fragment actually shown.
     */
    private HomeFragment mHomeFragment;
    /**
     * Read from file in onCreate; setupAds, onResume and the VOD button all read it, so it must be
     * set before setupAds.
     */
    private Config mConfig;
    /**
     * End of the guide window last passed to updateTime; null until updateTime first runs.
     */
    private Date mEndDateTime;
    /**
     * Progress dialog of a running sync, dismissed by hideProgress.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar(mBinding.toolBar.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mBinding.drawerLayout, mBinding.toolBar.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mBinding.drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        mBinding.navView.setNavigationItemSelectedListener(this);

        // Must come before setupAds, which reads the ad settings from it.
        mConfig = FileUtils.readConfiguration();
        setupAds();
        mBinding.vod.setOnClickListener(v -> {
            Intent intent = new Intent(this, VODActivity.class);
            // The whole Config goes along as a Parcelable extra, which VODActivity reads under
            // this same key.
            intent.putExtra("_key_cable_tuner_data_", mConfig);
            startActivity(intent);
        });

        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it, so it is looked up instead of adding a second one.
        if (savedInstanceState == null) {
            mHomeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mHomeFragment).commit();
        } else {
            mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // Runs on every creation after mHomeFragment is set, because the spinner's handler calls
        // it.
        initCategorySpinner();
    }

    private void setupAds() {
        // With ads off, the pager and its indicator are hidden and no adapter is set.
        if (!mConfig.showAds()) {
            mBinding.scrollinPager.setVisibility(View.GONE);
            mBinding.pageIndicatorView.setVisibility(View.GONE);
            return;
        }
        // One page built from the configured ad image URL and its landscape URL.
        mBinding.scrollinPager.setAdapter(new ImagePagerAdapter(this, Collections.singletonList(
                new AdImageModel(mConfig.getAd_url(), mConfig.getAd_landscape_url()))));
        mBinding.pageIndicatorView.setViewPager(mBinding.scrollinPager);
        // Auto-scroll starts here; onResume starts it again when ads are on and onPause stops it.
        mBinding.scrollinPager.startAutoScroll();
    }

    private void initCategorySpinner() {
        RealmResults<Channel> items = ((CTApplication) getApplication()).getRealm()
                .where(Channel.class).not().isNull("category").findAllAsync();
        items.addChangeListener(channels -> {
            // Removed at once, so the spinner is built from the first result only and later
            // database changes do not rebuild it.
            items.removeAllChangeListeners();
            ArrayList<String> categories = new ArrayList<>();
            // The all entry sits at position 0, empty categories are skipped and repeats kept once
            // in first-seen order: channels in News, Sports, News give All, News, Sports.
            categories.add(getString(R.string.ctmain_activity_all));
            for (Channel channel : channels) {
                String category = channel.getCategory();
                if (!TextUtils.isEmpty(category) && !categories.contains(category)) {
                    categories.add(category);
                }
            }
            mBinding.typeSpinner.setAdapter(new CTSpinnerAdapter(this, categories));
            mBinding.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The label is passed as shown, the all entry included; the fragment decides
                    // how to filter by it.
                    mHomeFragment.onCategorySelected(parent.getItemAtPosition(position).toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        });
    }

    /**
     * Shows the day and the half-hour window of the guide page that starts at the given time.
     */
    public void updateTime(Date startTime) {
        // Stored so getEndDateTime returns the end of the window shown last; the label joins start
        // and end with " - " in getTime's format.
        mEndDateTime = UtilsMethods.addMinutes(startTime);
        mBinding.date.setText(UtilsMethods.getDisplayDay(startTime));
        mBinding.duringTime.setText(String.format("%s - %s", UtilsMethods.getTime(startTime), UtilsMethods.getTime(mEndDateTime)));
    }

    /**
     * Null until updateTime has run.
     */
    public Date getEndDateTime() {
        return mEndDateTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mConfig.showAds()) {
            mBinding.scrollinPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, whether or not ads are on.
        mBinding.scrollinPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.listing_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is consumed with no action.
            case R.id.home:
                return true;
            case R.id.search:
                startActivity(new Intent(this, CTSearchActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            mBinding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.favourities) {
            startActivity(new Intent(this, CTFavoriteActivity.class));
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, CTSettingsActivity.class));
        } else if (id == R.id.about_us) {
            // Both pages get their address through the url extra that TermsConditionsActivity
            // reads.
            startActivity(new Intent(this, AbousUsActivity.class).putExtra("url", "https://google.com/"));
        } else if (id == R.id.termsConditions) {
            startActivity(new Intent(this, TermsConditionsActivity.class).putExtra("url", "https://google.com/"));
        } else if (id == R.id.sync_data) {
            syncData();
        }
        // The drawer closes after every selection, a sync included, while the sync dialog stays
        // up.
        mBinding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void syncData() {
        // Indeterminate dialog, as the last argument says; this overload also makes it not
        // cancelable.
        mDialog = ProgressDialog.show(this, "", getString(R.string.ctmain_activity_synch_data), true);
        new LoadData(this).syncDataToDB(new LoadDataCompleteListener() {
            @Override
            public void onComplete(boolean successful) {
                hideProgress();
                if (successful) {
                    // Only a successful sync restarts the app; an unsuccessful completion just
                    // dismisses the dialog with no message, unlike onError.
                    restartApp();
                }
            }

            @Override
            public void onError(Throwable error) {
                hideProgress();
                Toast.makeText(MainActivity.this, getString(R.string.ctmain_activity_synch_data_eror_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideProgress() {
        // Skips the dismiss while the activity is finishing, and when no sync has been started.
        if (!isFinishing() && mDialog != null) {
            mDialog.dismiss();
        }
    }
}
