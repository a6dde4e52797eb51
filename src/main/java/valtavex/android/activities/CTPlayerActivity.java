/*
 * Plays one channel URL, read from the launching intent, in the embedded player view. URLs
 * starting with "http" open directly; all others go to the shared RelayHandler, which reports back
 * through onRelayStarted with the URL to open or through onRelayStopped. openPlayer runs on every
 * resume. onPause closes the player, stops the relay when the isUDP flag says one was started, and
 * unregisters the listener. Connection failures reported by the player are routed into
 * onRelayStopped(true), so relay and player errors share one error display.
 */
package valtavex.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import valtavex.android.R;
import valtavex.android.databinding.ActivityPlayerBinding;
import valtavex.android.handlers.RelayHandler;

import java.nio.ByteBuffer;

import veg.mediaplayer.sdk.MediaPlayer;

/**
 * Receives relay callbacks as RelayStatusChangeListener and turns them into player or status-view
 * changes on the UI thread.
 */
public class CTPlayerActivity extends CTBaseActivity implements RelayHandler.RelayStatusChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_player);

        setSupportActionBar(mBinding.toolBar.toolbar);

        // Initialize the relay handler with this context
        RelayHandler.initialize(this);

        // openPlayer calls startsWith on this value with no null check, so the launching intent
        // must carry a "channel_url" extra.
        channelUrl = getIntent().getStringExtra("channel_url");
        // A zero delay still queues hideActionBar as a later message, so it runs after onCreate
        // returns instead of inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideActionBar();
            }
        },0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is reopened on each resume because onPause always closes it.
        openPlayer(channelUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBinding.loaderIndicator2.setVisibility(View.GONE);
        mBinding.playerView.Pause();
        mBinding.playerView.Close();
        // Only a relay started by openPlayer is stopped; plain http playback never sets isUDP.
        if (isUDP)
            RelayHandler.getInstance().stopRelay();
        // Stop receiving relay status updates
        RelayHandler.getInstance().setListener(null);
    }


    private boolean isUDP;
    String channelUrl;

    private void openPlayer(String channelurl) {
        String[] tmp;

        mBinding.loaderIndicator2.setVisibility(View.VISIBLE);

        mBinding.playerView.getState();
        if (mBinding.playerView.getState() == MediaPlayer.PlayerState.Opened)
            mBinding.playerView.Close();
        else
            mBinding.playerView.Pause();
        setTitle("Player : " + channelurl);
        if (channelurl.startsWith("http")) {
            // Play the URL directly without relaying it
            onRelayStarted(channelurl);
        } else if (channelurl.contains("udp://")){
            isUDP = true;
            channelurl = channelurl.replace("udp://", "");
            Log.d(">>>>>>>UDP",channelurl);
            if(!channelurl.contains(":"))
                channelurl += ":80";
            RelayHandler.getInstance().startRelay(null, channelurl, false);

        }else if(!channelurl.contains("udp/")) {
            if(channelurl.indexOf("://")<=0){
                Toast.makeText(this, getString(R.string.ctplayer_activity_failed_play_video), Toast.LENGTH_LONG).show();
                mBinding.loaderIndicator2.setVisibility(View.GONE);
                return;
            }
            isUDP = true;
            RelayHandler.getInstance().startRelay(null, channelurl, false);
        } else  {
            // "a/udp/b" splits into "a" and "b", which go to startRelay with the third argument
            // true. "udp/b" or "a/udp/b/udp/c" do not give exactly two parts and are rejected.
            tmp = channelurl.split("/udp/");
            if (tmp.length != 2) {
                Toast.makeText(this, getString(R.string.ctplayer_activity_failed_play_video), Toast.LENGTH_LONG).show();
                onBackPressed();
                return;
            }
            isUDP = true;
            RelayHandler.getInstance().startRelay(tmp[0], tmp[1], true);

        }
        // Register to get the relay status updates.
        RelayHandler.getInstance().setListener(this);
    }

    @Override
    public void onRelayStarted(final String outputUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBinding.status.setVisibility(View.GONE);
                // Runs on the UI thread because it touches views. The status view is hidden first
                // so an earlier error display does not remain over a new stream.
                mBinding.playerView.Open(outputUrl, 0, 3000, 1000, 1, 1, 1, 0, 1, 2, 1, 0, new MediaPlayer.MediaPlayerCallback() {
                    @Override
                    public int Status(int status) {
                        MediaPlayer.PlayerNotifyCodes notifyCodes = MediaPlayer.PlayerNotifyCodes.forValue(status);
                        Log.d(">>CTPlayer", "Status="+notifyCodes);
                        // A failed connection is handled like a relay error so the loader is
                        // hidden and the status view shown.
                        if (notifyCodes == MediaPlayer.PlayerNotifyCodes.CP_CONNECT_FAILED)
                            onRelayStopped(true);
                        return 0;
                    }

                    @Override
                    public int OnReceiveData(ByteBuffer byteBuffer, int i, long l) {
                        Log.d(">>CTPlayer", "OnReceiveData="+byteBuffer.array().length+" ,i="+i+" ,l="+l);
                        return 0;
                    }
                });
            }
        });

    }

    @Override
    public void onRelayStopped(final boolean isError) {
        Log.d(">>CTPlayer", "onRelayStopped isError="+isError);
        // Switches to the UI thread to touch views, and does nothing once the activity is
        // finishing. A non-error stop changes nothing on screen.
        runOnUiThread(()->{
            if (isFinishing())
                return;

            if (isError) {
                mBinding.loaderIndicator2.setVisibility(View.GONE);
                mBinding.status.setVisibility(View.VISIBLE);
            }

        });

    }

    private void hideActionBar() {
        // Animates the toolbar's layout height from its current value down to 0 over 600 ms,
        // requesting layout on each frame. When the animation ends, the support action bar is
        // hidden.
        ValueAnimator anim = ValueAnimator.ofInt(mBinding.toolBar.toolbar.getHeight(), 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mBinding.toolBar.toolbar.getLayoutParams();
                int val = (Integer) valueAnimator.getAnimatedValue();
                layoutParams.height = val;
                mBinding.toolBar.toolbar.requestLayout();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getSupportActionBar()!=null)
                    getSupportActionBar().hide();
            }
        });
        anim.setDuration(600);
        anim.start();
    }

    private ActivityPlayerBinding mBinding;

}
