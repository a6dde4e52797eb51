/*
 * Plays a channel full screen: the "channel_url" extra goes through the app's data source
 * factories into the player. The URL is shown on screen when the debug URL setting is on.
 */
package valtavex.android.activities;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import valtavex.android.R;
import valtavex.android.app.CTApplication;
import valtavex.android.databinding.ActivityExoPlayerBinding;
import valtavex.android.utils.PrefUtils;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class VideoPlayerActivity extends BaseActivity {
    private ActivityExoPlayerBinding mBinding;
    /**
     * Created in onStart and released in onStop, so a player exists only between the two; null
     * means none is held.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Read once in onCreate; Uri.parse in onStart throws if the extra was missing.
     */
    private String mChannelUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_exo_player);
        setSupportActionBar(mBinding.toolBar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mChannelUrl = getIntent().getStringExtra("channel_url");
        // The URL label is visible only when this preference is true.
        boolean showUrl = PrefUtils.getBoolean(this, "_key_cable_tuner_show_debug_url");
        mBinding.debugTextView.setVisibility(showUrl ? View.VISIBLE : View.GONE);
        mBinding.debugTextView.setText(mChannelUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps a second onStart, without onStop in between, from creating another
        // player.
        if (mPlayer == null) {
            mPlayer = ExoPlayerFactory.newSimpleInstance(this);
            mBinding.playerView.setPlayer(mPlayer);
            // The data source factory comes from CTApplication rather than being built here.
            MediaSource mediaSource = new ExtractorMediaSource.Factory(((CTApplication) getApplication()).buildDataSourceFactory())
                    .createMediaSource(Uri.parse(mChannelUrl));
            mPlayer.prepare(mediaSource);
            // Playback starts as soon as the player is ready.
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        if (mPlayer != null) {
            // Released and cleared before super.onStop, so the next onStart builds a new player
            // and prepares the source again.
            mPlayer.release();
            mPlayer = null;
        }
        super.onStop();
    }
}
