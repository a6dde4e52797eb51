/*
 * Shows the channel list for a category next to a pager of EPG pages, where each page holds one
 * time slot with one row per channel. onViewCreated rounds the current time with setupTime and
 * starts an async Realm query in setUpChanelAdapter. That query's listener fills the adapter,
 * sizes the pager and calls loadEPgs, which builds the pages on a worker thread through recursive
 * prepareEpgPages calls and hands them to setUpPager on the main thread. The recursion shares
 * mPreviousTime, isFirstTime and mCurrentTries, which loadEPgs resets before each run. A channel
 * click validates DRM, then shows a video ad or opens the player.
 */
package valtavex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.activities.AccountDeactivatedActivity;
import valtavex.android.activities.MainActivity;
import valtavex.android.activities.VideoPlayerActivity;
import valtavex.android.adapters.ChannelsAdapter;
import valtavex.android.adapters.EpgViewPagerAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.communication.RetrofitError;
import valtavex.android.communication.responses.DRM;
import valtavex.android.databinding.FragmentHomev2Binding;
import valtavex.android.interfaces.ItemClickListener;
import valtavex.android.models.Channel;
import valtavex.android.models.EpgData;
import valtavex.android.models.Page;
import valtavex.android.models.Program;
import valtavex.android.utils.AdEventsListenerWrapper;
import valtavex.android.utils.AdsManager;
import valtavex.android.utils.CommonUtils;
import valtavex.android.utils.UtilsMethods;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * Number of consecutive empty slots prepareEpgPages skips before it stops recursing; a slot
     * with at least one program resets the count.
     */
    private static final int MAX_TRIES = 5;
    private RealmChangeListener<RealmResults<Channel>> mRealmChangeListener;
    /**
     * True only while the first slot of a preparation is built, so that slot also takes programs
     * already running at its start.
     */
    private boolean isFirstTime = true;
    /**
     * Count of consecutive empty slots in the current preparation, compared against MAX_TRIES.
     */
    private int mCurrentTries;
    private Realm mRealm;
    /**
     * Current time rounded down to the hour or half hour by setupTime; the first page starts here.
     */
    private Date mNowTime;
    private FragmentHomev2Binding mBinding;
    private ChannelsAdapter mChannelsAdapter;
    private RealmResults<Channel> mChannelResults;
    private String mCategory;
    private AdsManager mAdsManager;
    private boolean isVideoAdLoaded;
    private Channel mSelectedChannel;
    private MainActivity mBaseActivity;
    /**
     * mNowTime plus two days; no slot is started at or after this time.
     */
    private Date mTwoDays;
    /**
     * Start of the slot the next prepareEpgPages call builds; each call moves it forward one slot.
     */
    private Date mPreviousTime;
    /**
     * Keeps currentIndex and currentPage in step with the pager and passes the selected page's
     * start time to the activity.
     */
    private final ViewPager.SimpleOnPageChangeListener mPageChangeListener
            = new ViewPager.SimpleOnPageChangeListener() {

        public void onPageSelected(int position) {
            currentIndex = position;
            currentPage = epgViewPagerAdapter.getPageAt(position);
            Date startTime = UtilsMethods.getDate(currentPage.time);
            ((MainActivity) requireActivity()).updateTime(startTime);
        }
    };
    Page currentPage = null;
    int currentIndex = 0;
    /**
     * A loaded ad sets isVideoAdLoaded, which onChannelClicked checks. A completed ad opens the
     * player for mSelectedChannel.
     */
    private final AdEventsListenerWrapper mAdEventListener = new AdEventsListenerWrapper() {
        @Override
        public void adFailedToLoad() {
            // Requests a new ad straight away; loadVideoAd does nothing while ads are disabled.
            loadVideoAd();
            Log.d(">>>>Ads", "adFailedToLoad");
        }


        @Override
        public void adLoaded() {
            isVideoAdLoaded = true;
            Log.d(">>>>Ads", "adLoaded");
        }

        @Override
        public void videoCompleted(boolean isSuccess) {
            // Clears the flag and preloads the next ad before opening the player, so a later click
            // can show an ad again.
            isVideoAdLoaded = false;
            loadVideoAd();
            Intent intent = new Intent(mBaseActivity, VideoPlayerActivity.class);
            // mSelectedChannel was set in onChannelClicked when this ad was shown; the intent
            // matches the no-ad path there.
            intent.putExtra("channel_url", mSelectedChannel.getNonNullUrl());
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            startActivity(intent);
            Log.d(">>>>Ads", "Video Completed :" + isSuccess);
        }

        @Override
        public void adDismissed() {
            Log.d(">>>>Ads", "adDismissed");
        }
    };
    private EpgViewPagerAdapter epgViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared main-thread Realm for the channel queries; loadEPgs opens its own instance
        // because Realm instances are bound to one thread.
        mRealm = ((CTApplication) requireActivity().getApplication()).getRealm();
        mBaseActivity = (MainActivity) requireActivity();
        mAdsManager = new AdsManager(requireActivity());
        IntentFilter filter = new IntentFilter("action_ads_settings_changed");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment.
        requireActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homev2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTime();
        mBinding = FragmentHomev2Binding.bind(view);
        // Vertical scrolling is off so the channel rows stay aligned with the EPG pager, whose
        // height is set to row count times row height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mBinding.recyclerViewChannels.setLayoutManager(layoutManager);
        mBinding.recyclerViewChannels.setHasFixedSize(true);

        mChannelsAdapter = new ChannelsAdapter(requireContext(), mOnChannelClickListener);
        mBinding.recyclerViewChannels.setAdapter(mChannelsAdapter);
        mCategory = "All";
        // A saved category from onSaveInstanceState replaces the "All" default after recreation.
        if (savedInstanceState != null) {
            mCategory = savedInstanceState.getString("category", "All");
        }
        Log.d(">>>>Category", "onCreate:" + mCategory);
        // The query runs asynchronously, and its results arrive in the change listener set up
        // there.
        setUpChanelAdapter(mCategory);
        // Preloads an ad so the first channel click can show it.
        loadVideoAd();
    }

    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            requireActivity().unregisterReceiver(mBroadcastReceiver);
        }
        // The ad manager is detached only when ads are enabled, matching loadVideoAd, which only
        // loads then.
        if (CommonUtils.adsEnabled(requireContext())) {
            isVideoAdLoaded = false;
            mAdsManager.deAttach();
        }

        // Listeners are removed only while the Realm is open, because Realm throws on access to
        // results of a closed instance.
        if (!mRealm.isClosed() && mChannelResults.isManaged()) {
            mChannelResults.removeAllChangeListeners();
        }
        super.onDestroy();
    }

    private void setUpChanelAdapter(String category) {
        mCategory = category;
        Log.d(">>>>Category", "setUpChanelAdapter:" + mCategory);
        // An empty name or "All" in any letter case means no filter; any other value must equal
        // the stored category field.
        if (TextUtils.isEmpty(category) || category.equalsIgnoreCase("All")) {
            mChannelResults = mRealm.where(Channel.class).findAllAsync();
        } else {
            mChannelResults = mRealm.where(Channel.class)
                    .equalTo("category", category)
                    .findAllAsync();
        }
        mRealmChangeListener = new RealmChangeListener<RealmResults<Channel>>() {
            @Override
            public void onChange(@NonNull RealmResults<Channel> results) {
                Log.d(">>>>>", "onChange---");
                // The listener removes itself on its first call, so the adapter and pages are
                // built once per query; later database changes rebuild nothing until another
                // category is set.
                mChannelResults.removeChangeListener(this);
                // Empty results only log, leaving the adapter and pager as they were.
                if (results.isManaged() && results.size() > 0) {
                    // Unmanaged copies can be handed to the worker thread in loadEPgs, which
                    // managed Realm objects cannot.
                    List<Channel> data = mRealm.copyFromRealm(results);
                    mChannelsAdapter.setData(data);

                    MainActivity baseActivity = (MainActivity) requireActivity();
                    // Rounds the time again so the pages start at the current slot, not at the
                    // time the view was created.
                    setupTime();
                    baseActivity.updateTime(mNowTime);
                    int itemsCount = mChannelsAdapter.getItemCount();
                    // For example, 12 channels with a row height of 80 px make the pager 960 px
                    // tall, one row per channel.
                    int height = UtilsMethods.getPixel(requireContext(), R.dimen.row_height) * itemsCount;
                    mBinding.viewPagerEpgs.getLayoutParams().height = height;
                    loadEPgs(data);
                } else {
                    Log.d(">>>>>", "No Data Found");
                }
            }
        };
        mChannelResults.addChangeListener(mRealmChangeListener);
    }

    /**
     * Does nothing while ads are disabled in CommonUtils.
     */
    private void loadVideoAd() {
        if (CommonUtils.adsEnabled(requireContext())) {
            mAdsManager.loadVideoAd(mAdEventListener);
        }
    }

    private void onChannelClicked(Channel channel) {
        // The wifi-only check stops the click before any DRM request or dialog.
        if (mBaseActivity.isOnlyOnWifiDialog()) {
            mBaseActivity.showIsOnlyWifiDialog();
            return;
        }
        // The dialog stays up until one of the validation callbacks hides it.
        showDialog();
        CommonUtils.validateDrm(mBaseActivity, new CommonUtils.ValidationListener() {
            @Override
            public void onSuccess(DRM drm) {
                // A callback after the activity began finishing does no UI work.
                if (mBaseActivity.isFinishing()) return;
                hideDialog();
                if (drm.isBlacklisted()) {
                    Toast.makeText(mBaseActivity, getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mBaseActivity, AccountDeactivatedActivity.class);
                    // A blacklisted device gets the fixed code 409, while onFail passes the server
                    // status instead.
                    intent.putExtra("_key_cable_tuner_error_code_", 409);
                    startActivity(intent);
                } else {
                    // With a loaded ad, playback is deferred: videoCompleted opens the player for
                    // the channel stored here.
                    if (CommonUtils.adsEnabled(requireContext()) && isVideoAdLoaded) {
                        mAdsManager.showVideoAd();
                        mSelectedChannel = channel;
                    } else {
                        Intent intent = new Intent(mBaseActivity, VideoPlayerActivity.class);
                        intent.putExtra("channel_url", channel.getNonNullUrl());
                        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RetrofitError error, boolean deviceDeactivated) {
                if (mBaseActivity.isFinishing()) return;
                hideDialog();
                if (deviceDeactivated) {
                    Toast.makeText(mBaseActivity, error.message, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mBaseActivity, AccountDeactivatedActivity.class);
                    intent.putExtra("_key_cable_tuner_error_code_", error.status);
                    startActivity(intent);
                } else {
                    Toast.makeText(mBaseActivity, error.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Adapter clicks pass only the channel; the position is ignored.
     */
    private final ItemClickListener<Channel> mOnChannelClickListener = (data, position) -> onChannelClicked(data);

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "status" of true triggers a load; false or a missing extra does nothing.
            if ("action_ads_settings_changed".equals(intent.getAction()) && intent.getBooleanExtra("status", false)) {
                loadVideoAd();
            }
        }

    };

    /**
     * Detaches the previous query's listener first, so results of the old category cannot
     * overwrite the adapter after the switch.
     */
    public void onCategorySelected(String category) {
        if (mChannelResults != null)
            mChannelResults.removeAllChangeListeners();
        setUpChanelAdapter(category);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // onViewCreated reads this value back after recreation.
        outState.putString("category", mCategory);
        Log.d(">>>>Category", "OnSave" + mCategory);
        super.onSaveInstanceState(outState);
    }

    private void loadEPgs(List<Channel> data) {
        // The dialog is hidden in onNext or onError.
        showDialog();
        Observable.create((ObservableOnSubscribe<List<Page>>) e -> {
            List<Page> pages = new ArrayList<>();
            Log.d(">>>>>>>", "Preparation Started");
            // A separate Realm for the worker thread, closed after the pages are emitted.
            Realm realm = Realm.getInstance(((CTApplication) requireActivity().getApplication()).getRealmConfig());
            // The recursion state is reset for each run, so a reload starts again from mNowTime.
            isFirstTime = true;
            mCurrentTries = 0;
            mPreviousTime = UtilsMethods.getDateFrom(mNowTime);
            prepareEpgPages(realm, data, pages);
            e.onNext(pages);
            e.onComplete();
            realm.close();
            Log.d(">>>>>>>", "Preparation End");
        }).observeOn(AndroidSchedulers.mainThread())
                // One preparation at a time: they share the fields prepareEpgPages works on
                .subscribeOn(Schedulers.single())
                .subscribe(new Observer<List<Page>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<Page> pages) {
                        Log.d(">>>>>>>", "Done and Pages Size:" + pages.size());
                        FragmentActivity baseActivity = getActivity();
                        if (baseActivity == null || baseActivity.isFinishing()) return;
                        setUpPager(pages);
                        hideDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The first page becomes currentPage. Page-change listeners are cleared before adding one, so
     * repeated loads do not stack listeners.
     */
    private void setUpPager(List<Page> pages) {
        if (pages.size() > 0)
            currentPage = pages.get(0);
        epgViewPagerAdapter = new EpgViewPagerAdapter(getChildFragmentManager(), pages);
        mBinding.viewPagerEpgs.setAdapter(epgViewPagerAdapter);
        mBinding.viewPagerEpgs.clearOnPageChangeListeners();
        mBinding.viewPagerEpgs.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Rounds the minutes down to 0 or 30 before UtilsMethods.setMinutes. For example, 14:47 gives
     * 14:30 and 14:12 gives 14:00, with mTwoDays two calendar days later.
     */
    private void setupTime() {
        int minutes = UtilsMethods.getMinutes();
        if (minutes < 30)
            minutes = 0;
        else
            minutes = 30;

        mNowTime = UtilsMethods.setMinutes(minutes);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mNowTime.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        mTwoDays = calendar.getTime();
    }

    // Recursively builds one EPG page per time slot until mTwoDays; gives up after MAX_TRIES consecutive empty slots.
    public void prepareEpgPages(Realm realm, List<Channel> data, List<Page> pages) {
        // The page is keyed by the slot start; the slot ends at the time UtilsMethods.addMinutes
        // gives.
        Page page = new Page(mPreviousTime.getTime());
        Date endTime = UtilsMethods.addMinutes(mPreviousTime);
        // Channel position within data. The channel order is the same in every call, so the same
        // index finds this channel's row on the previous page.
        int counter = 0;
        // Stays 1 unless some channel has a program found for this slot.
        int empty = 1;
        for (Channel channel : data) {
            Program program = null;
            // In the first slot, a program starting inside the slot comes first, else one that
            // began earlier and is still running at the slot start.
            if (isFirstTime) {
                program = realm.where(Program.class)
                        .equalTo("channelId", channel.getId()).and()
                        .greaterThanOrEqualTo("startDate", mPreviousTime).and()
                        .lessThan("startDate", endTime)
                        .findFirst();

                if (program == null)
                    program = realm.where(Program.class)
                            .equalTo("channelId", channel.getId()).and()
                            .lessThanOrEqualTo("startDate", mPreviousTime).and()
                            .greaterThan("endDate", mPreviousTime)
                            .findFirst();
            } else {
                // Later slots only look for programs starting inside the slot; a program still
                // running is carried over below instead.
                program = realm.where(Program.class)
                        .equalTo("channelId", channel.getId()).and()
                        .greaterThanOrEqualTo("startDate", mPreviousTime).and()
                        .lessThan("startDate", endTime)
                        .findFirst();
            }
            // With no program found, the row reuses the previous page's program at the same index,
            // marked true. On the very first page there is no previous page, so the program stays
            // null.
            if (program == null) {
                if (pages.size() > 0) {
                    program = pages.get(pages.size() - 1).mData.get(counter).mProgram;
                }
                page.addEpgData(new EpgData(channel, program, true));
            } else {
                // Copied out of Realm so the program stays usable after loadEPgs closes the worker
                // Realm.
                page.addEpgData(new EpgData(channel, realm.copyFromRealm(program), false));
                empty = 0;
            }
            counter++;
        }
        if (isFirstTime) {
            isFirstTime = false;
        }
        mPreviousTime = UtilsMethods.addMinutes(mPreviousTime);
        // A page with any new program is kept, resets the empty count, and recursion continues
        // while the next slot starts before mTwoDays.
        if (empty == 0) {
            mCurrentTries = 0;
            pages.add(page);
            Log.d(">>>>>>>", "Calling next");
            if (mPreviousTime.before(mTwoDays)) {
                prepareEpgPages(realm, data, pages);
            }
        } else {
            // An empty page is dropped. Starting from zero, five consecutive empty slots are
            // skipped and recursion goes on, while the sixth ends the preparation.
            if (mCurrentTries < MAX_TRIES) {
                mCurrentTries++;
                if (mPreviousTime.before(mTwoDays)) {
                    prepareEpgPages(realm, data, pages);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity baseActivity = (MainActivity) requireActivity();
        // Once the activity's end time has passed, the pager moves one page past currentIndex.
        if (baseActivity.getEndDateTime() != null && baseActivity.getEndDateTime().getTime() < Calendar.getInstance().getTimeInMillis()) {
            mBinding.viewPagerEpgs.setCurrentItem(currentIndex + 1);
        }
    }

    private void validateAccount() {
    }
}
