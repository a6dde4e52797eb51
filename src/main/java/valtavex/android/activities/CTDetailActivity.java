/*
 * Shows one program's details for a channel, lists that channel's other programs, hosts a player
 * fragment for the channel stream, and keeps checking that the account is still allowed. onCreate
 * reads the program id, channel URL and channel id from the intent extras. Realm async queries
 * then fill the detail header and the program list through change listeners, and results are
 * copied out of Realm before use. An All/Favourites toggle changes which query feeds initList,
 * with mFavourites acting as the switch. The account is checked once at start and then every two
 * minutes through a Handler; a blacklisted result opens AccountDeactivatedActivity.
 */
package valtavex.android.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.adapters.ProgramsAdapter;
import valtavex.android.app.CTApplication;
import valtavex.android.communication.RetrofitError;
import valtavex.android.communication.Session;
import valtavex.android.communication.responses.DRM;
import valtavex.android.databinding.ActivityDetailBinding;
import valtavex.android.fragments.CTWVCPlayerFragment;
import valtavex.android.handlers.RelayHandler;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;
import valtavex.android.utils.CommonUtils;
import valtavex.android.utils.PrefUtils;
import valtavex.android.utils.SessionManager;
import valtavex.android.utils.UtilsMethods;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import veg.mediaplayer.sdk.MediaPlayer;

/**
 * Implements RelayHandler's listener so relay start and stop events come back to this activity.
 */
public class CTDetailActivity extends CTBaseActivity implements RelayHandler.RelayStatusChangeListener {
    /**
     * Channel id from the extras; filters both the all-programs query and the favourites query.
     */
    private String mChanelId;
    ActivityDetailBinding mBinding;
    /**
     * Detached copy of every program on the channel, replaced each time the all-programs query
     * reports; null until its first delivery.
     */
    List<Program> mPrograms;
    /**
     * Live favourites query; it is non-null only while the Favourites tab is selected, which stops
     * the all-programs listener from overwriting the list.
     */
    private RealmResults<Program> mFavourites;
    private Realm mRealm;
    MediaPlayer player;
    CTWVCPlayerFragment ctwvcPlayerFragment;
    /**
     * Passed to the player fragment and the video player activity, and saved as the last opened
     * program when that preference is on.
     */
    private String channelUrl;
    /**
     * Holds the pending periodic account check; each reschedule replaces it with a new Handler.
     */
    Handler validationHanlder;
    boolean isExoPlayerFullScreen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_detail);
        // Focus goes to the root layout rather than the program list.
        mBinding.moreLists.setFocusable(false);
        mBinding.rootParent.setFocusable(true);

        mRealm = ((CTApplication) getApplication()).getRealm();
        Bundle extras = getIntent().getExtras();
        // Without extras only the content view is set up: no queries, player, fragment or account
        // checks.
        if (extras == null) {
            return;
        }
        String programId = extras.getString("_key_cable_tuner_program_id_");
        channelUrl = extras.getString("_key_cable_tuner_channel_url_");
        mChanelId = extras.getString("_key_cable_tuner_channel_id_");
        initUI();
        // Fires whenever the channel's programs change, so the list tracks the database, but it
        // only redraws while the All tab is active.
        mRealm.where(Program.class).equalTo("channelId", mChanelId).findAllAsync().addChangeListener(results -> {
            mPrograms = mRealm.copyFromRealm(results);
            if (mFavourites == null) {
                initList(mPrograms);
            }
        });

        ActionBar actionBar = getSupportActionBar();

        // findFirstAsync returns a placeholder at once, and the real row arrives later through the
        // change listener below.
        Program program = mRealm.where(Program.class).equalTo("id", programId).findFirstAsync();
        program.addChangeListener(new RealmChangeListener<Program>() {
            @Override
            public void onChange(@NonNull Program program) {
                if (actionBar != null)
                    actionBar.setTitle(program.getTitle());


                // Copies the row into a plain object so setupUI reads a detached snapshot instead
                // of the live Realm row.
                Program mProgram = mRealm.copyFromRealm(program);
                setupUI(mProgram);

            }
        });

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // When replaying the last opened program is enabled, this channel URL is stored so it can
        // be reopened later.
        if (PrefUtils.getBoolean(this, "_key_cable_tuner_play_last_opened_programe_enabled")) {
            PrefUtils.setString(this, "_key_cable_tuner_last_opened_programe_name_url", channelUrl);
        }

        // Queues the first repeat two minutes out and then checks right away, so checks run at
        // start and every 120000 ms after that.
        schedularForAccountValidation();
        validateAccount();
        Bundle bundle = new Bundle();
        bundle.putString("channel_url", channelUrl);
        // The fragment receives the channel URL under "channel_url" and replaces whatever is in
        // R.id.frame.
        ctwvcPlayerFragment = new CTWVCPlayerFragment();
        ctwvcPlayerFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, ctwvcPlayerFragment).commit();


    }


    /**
     * Binds the player view and wires the watch, record, All and Favourites buttons; it must run
     * before onResume reads player.
     */
    private void initUI() {
        player = findViewById(R.id.player);
        mBinding.watchBt.setOnClickListener(view -> {
            // If the base class reports a Wi-Fi-only restriction, a dialog is shown instead of
            // starting playback.
            if (isOnlyOnWifiDialog()) {
                showIsOnlyWifiDialog();
            } else {
                mBinding.progressBar.setVisibility(View.VISIBLE);
                CommonUtils.validateDrm(CTDetailActivity.this, new CommonUtils.ValidationListener() {
                    @Override
                    public void onSuccess(DRM response) {
                        // The DRM check is asynchronous, so the activity may already be closing;
                        // the view is then left alone.
                        if (CTDetailActivity.this.isFinishing()) {
                            return;
                        }
                        mBinding.progressBar.setVisibility(View.GONE);
                        // A blacklisted device gets error code 409 (HTTP_CONFLICT), the same code
                        // the periodic check uses. Unlike that check, this path keeps this
                        // activity open.
                        if (response.isBlacklisted()) {
                            Toast.makeText(CTDetailActivity.this, getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CTDetailActivity.this, AccountDeactivatedActivity.class);
                            intent.putExtra("_key_cable_tuner_error_code_", HttpsURLConnection.HTTP_CONFLICT);
                            startActivity(intent);
                        } else {
                            // Playback runs in a separate VideoPlayerActivity, which receives the
                            // channel URL and a fixed action string.
                            Intent intent = new Intent(CTDetailActivity.this, VideoPlayerActivity.class);
                            intent.putExtra("channel_url", channelUrl);
                            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(RetrofitError error, boolean isBlacklisted) {
                        if (CTDetailActivity.this.isFinishing()) {
                            return;
                        }
                        mBinding.progressBar.setVisibility(View.GONE);
                        // Only a blacklisted failure leaves the screen; any other failure just
                        // shows the server's message.
                        if (isBlacklisted) {
                            Toast.makeText(CTDetailActivity.this, error.message, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CTDetailActivity.this, AccountDeactivatedActivity.class);
                            intent.putExtra("_key_cable_tuner_error_code_", error.status);
                            startActivity(intent);
                        } else {
                            Toast.makeText(CTDetailActivity.this, error.message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }


        });
        mBinding.recordBt.setOnClickListener(view -> {
            recordVideo();

        });
        player.setOnClickListener(view -> {

        });

        // Highlights All and dims Favourites, the reverse of the Favourites handler.
        mBinding.allBt.setOnClickListener(view -> {
            mBinding.allBt.setBackgroundColor(Color.parseColor("#50565C"));
            mBinding.allBtTitle.setTextColor(Color.parseColor("#FA1B33"));

            mBinding.favoriteBt.setBackgroundColor(Color.parseColor("#3E434E"));
            mBinding.favoriteBtTitle.setTextColor(Color.parseColor("#7B858B"));
            // Dropping and nulling the favourites query hands the list back to the all-programs
            // listener. If mPrograms has not loaded yet, initList returns and that listener fills
            // the list later.
            if (mFavourites != null) {
                mFavourites.removeAllChangeListeners();
                mFavourites = null;
            }
            initList(mPrograms);
        });
        mBinding.favoriteBt.setOnClickListener(view -> {
            mBinding.favoriteBt.setBackgroundColor(Color.parseColor("#50565C"));
            mBinding.favoriteBtTitle.setTextColor(Color.parseColor("#FA1B33"));

            mBinding.allBt.setBackgroundColor(Color.parseColor("#3E434E"));
            mBinding.allBtTitle.setTextColor(Color.parseColor("#7B858B"));
            // Listeners from an earlier tap are removed first, so repeated taps leave only the
            // newest query updating the list.
            if (mFavourites != null) {
                mFavourites.removeAllChangeListeners();
            }
            mFavourites = mRealm.where(Program.class).equalTo("channelId", mChanelId).equalTo("favourite", true).findAllAsync();
            mFavourites.addChangeListener(results -> {
                List<Program> programs = mRealm.copyFromRealm(results);
                initList(programs);
            });
        });
    }


    private void recordVideo() {

        if (player.getState() == MediaPlayer.PlayerState.Opened) {
        }
    }

    private void stopPlayer() {
        player.Close();
        player.setVisibility(View.GONE);
        RelayHandler.getInstance().stopRelay();
        RelayHandler.getInstance().setListener(null);
    }

    private void openPlayer() {

        if (player.getState() == MediaPlayer.PlayerState.Closed) {
            player.Close();
        } else {
            player.Pause();
        }

        String url = "";
        if (url.startsWith("http")) {
            onRelayStarted(url);
        } else {
            RelayHandler.getInstance().setListener(this);

            if (RelayHandler.getInstance().isRelaying()) {
                RelayHandler.getInstance().stopRelay();
            }

            String[] parts = url.split("/udp/");
            if (parts.length == 2) {
                RelayHandler.getInstance().startRelay(parts[0], parts[1], true);
            } else {
                RelayHandler.getInstance().startRelay(null, url, false);
            }
        }
    }


    @Override
    public void onRelayStarted(final String outputUrl) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("CTDetailActivity", "onRelayStarted " + outputUrl);
                player.Open(outputUrl, 0, 3000, 1000, 1, 1, 1, 0, 1, 2, 1, 0, new MediaPlayer.MediaPlayerCallback() {
                    @Override
                    public int OnReceiveData(final ByteBuffer buffer, int size, long usrdata) {
                        return 0;
                    }

                    @Override
                    public int Status(final int status) {

                        // Maps the player's raw status to a notify code. Connection start shows
                        // the loader, and any success, failure, close or interruption hides it.
                        final MediaPlayer.PlayerNotifyCodes code = MediaPlayer.PlayerNotifyCodes.forValue(status);

                        Log.d("status", code + "");
                        switch (code) {
                            case CP_CONNECT_STARTING: {
                                showProgressBar();
                                break;
                            }
                            case PLP_PLAY_SUCCESSFUL:
                            case PLP_CLOSE_SUCCESSFUL:
                            case PLP_CLOSE_FAILED:
                            case CP_CONNECT_FAILED:
                            case PLP_BUILD_FAILED:
                            case PLP_PLAY_FAILED:
                            case PLP_ERROR:
                            case CP_INTERRUPTED: {
                                hidProgressBar();
                                break;
                            }
                            default:
                                break;
                        }
                        // Hands the status back unchanged.
                        return status;
                    }

                });


            }
        });

    }

    @Override
    public void onRelayStopped(boolean b) {

    }

    /**
     * Both helpers post through runOnUiThread, so player callbacks can call them from any thread.
     */
    final void showProgressBar() {
        runOnUiThread(() -> mBinding.loaderIndicator.setVisibility(View.VISIBLE));
    }

    final void hidProgressBar() {
        runOnUiThread(() -> mBinding.loaderIndicator.setVisibility(View.GONE));
    }


    /**
     * The header shows the title, the description and a "start-end" time range built from the two
     * date helpers.
     */
    private void setupUI(Program mProgram) {
        if (mProgram != null) {
            mBinding.programTitle.setText(mProgram.getTitle());
            mBinding.programDescription.setText(mProgram.getDescription());
            String startTime = UtilsMethods.getDateString(mProgram.getStartDate());
            String endTime = UtilsMethods.getEndDateString(mProgram.getEndDate());
            mBinding.programDateTime.setText(startTime + "-" + endTime);
        }

    }


    /**
     * Rebuilds the adapter and layout manager on every call, so each query delivery fully replaces
     * what the list shows.
     */
    private void initList(List<Program> list) {
        // The programs are not loaded yet; their query shows them once it delivers
        if (list == null) {
            return;
        }

        if (list.size() == 0) {
            mBinding.nothingToShow.setVisibility(View.VISIBLE);
        } else {
            mBinding.nothingToShow.setVisibility(View.GONE);
        }

        // A tapped program opens another detail screen with the same three extras onCreate reads;
        // if its channel row is missing, the tap does nothing.
        ProgramsAdapter mAdapter = new ProgramsAdapter(this, (program, position) -> {
            String channelId = program.getChannelId();
            Channel channel = mRealm.where(Channel.class).equalTo("id", channelId).findFirst();

            if (channel == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("_key_cable_tuner_program_id_", program.getId());
            bundle.putString("_key_cable_tuner_channel_url_", channel.getNonNullUrl());
            bundle.putString("_key_cable_tuner_channel_id_", channel.getId());
            Intent intent = new Intent(CTDetailActivity.this, CTDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // Long lists are cut down to at most 20 programs that have not started yet
        if (list.size() > 20) {
            int counter = list.size();
            List<Program> newProgramsList = new ArrayList<>();
            // Stops once 20 programs are collected or the list ends, and keeps the list order.
            for (int i = 0; i < counter && newProgramsList.size() < 20; i++) {
                if (System.currentTimeMillis() < list.get(i).getStartDate().getTime()) {
                    newProgramsList.add(list.get(i));
                }
            }
            mAdapter.setData(newProgramsList);
        } else {
            mAdapter.setData(list);
        }

        mBinding.moreLists.setAdapter(mAdapter);
        // Vertical scrolling is turned off for this list's layout manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CTDetailActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mBinding.moreLists.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending account check so it does not fire after the activity is destroyed.
        validationHanlder.removeCallbacks(validateAccountRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes playback that was paused, for example by openPlayer.
        if (player.getState() == MediaPlayer.PlayerState.Paused) {
            player.Play();
        }

    }

    /**
     * Resets the last-synced time to 0, logs out, deletes the Realm database and restarts at the
     * splash screen. finishAffinity closes every activity in this task.
     */
    private void restartClearDb() {
        SessionManager.updateLastSyncedTime(this, 0);
        new Session(this).logUserOut();
        ((CTApplication) getApplicationContext()).deleteRealm();
        startActivity(new Intent(CTDetailActivity.this, CTSplashActivity.class));
        finishAffinity();
    }


    /**
     * Each call creates a new Handler and stores it, so the field always points at the handler
     * that holds the pending post.
     */
    public void schedularForAccountValidation() {
        validationHanlder = new Handler();
        validationHanlder.postDelayed(validateAccountRunnable, 2 * 60 * 1000);
    }

    /**
     * Runs the check and then re-queues itself, which makes the two-minute cycle repeat until
     * callbacks are removed.
     */
    Runnable validateAccountRunnable = new Runnable() {
        @Override
        public void run() {
            validateAccount();
            schedularForAccountValidation();
        }
    };

    public void validateAccount() {
        CommonUtils.validateDrm(this, new CommonUtils.ValidationListener() {
            @Override
            public void onSuccess(DRM response) {
                // A result that arrives while the activity is finishing only cancels further
                // checks.
                if (CTDetailActivity.this.isFinishing()) {
                    if (validateAccountRunnable != null) {
                        validationHanlder.removeCallbacks(validateAccountRunnable);
                    }
                    return;
                }
                // A blacklisted device is sent to AccountDeactivatedActivity with code 409, and
                // this activity finishes so the content cannot keep playing behind it.
                if (response.isBlacklisted()) {
                    Toast.makeText(CTDetailActivity.this, getString(R.string.device_deactivated_contact_service_provider), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(CTDetailActivity.this, AccountDeactivatedActivity.class);
                    intent.putExtra("_key_cable_tuner_error_code_", HttpsURLConnection.HTTP_CONFLICT);
                    startActivity(intent);

                    finish();
                }
            }

            @Override
            public void onFail(RetrofitError error, boolean isBlacklisted) {
                if (CTDetailActivity.this.isFinishing()) {
                    if (validateAccountRunnable != null) {
                        validationHanlder.removeCallbacks(validateAccountRunnable);
                    }
                    return;
                }
                // A blacklisted failure passes the server's status as the error code, while other
                // failures only show the message, and checks keep running.
                if (isBlacklisted) {
                    Toast.makeText(CTDetailActivity.this, error.message, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(CTDetailActivity.this, AccountDeactivatedActivity.class);
                    intent.putExtra("_key_cable_tuner_error_code_", error.status);
                    startActivity(intent);

                    finish();
                } else {
                    Toast.makeText(CTDetailActivity.this, error.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
