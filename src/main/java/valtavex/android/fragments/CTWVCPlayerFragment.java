/*
 * Plays a channel, given as the "channel_url" argument, in the media player view inside the
 * programme detail screen while the screen is shown.
 */
package valtavex.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import valtavex.android.R;

import java.nio.ByteBuffer;

import veg.mediaplayer.sdk.MediaPlayer;

/**
 * Fragment whose whole view is the media player; the stream is open only between onResume and
 * onPause.
 */
public class CTWVCPlayerFragment extends Fragment {
    private MediaPlayer mPlayer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The player is itself the fragment's view, so no layout is inflated.
        mPlayer = new MediaPlayer(requireContext());
        return mPlayer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no arguments bundle the URL is null and is still passed to Open.
        String url = getArguments() == null ? null : getArguments().getString("channel_url");
        mPlayer.Open(url, 0, 3000, 1000, 1, 1, 1, 0, 1, 2, 1, 0, new MediaPlayer.MediaPlayerCallback() {
            @Override
            public int Status(int status) {
                // The callback reports status as a plain int; forValue turns it into a
                // PlayerNotifyCodes value for the checks below.
                MediaPlayer.PlayerNotifyCodes code = MediaPlayer.PlayerNotifyCodes.forValue(status);
                Log.d(">>>Player", "Status: " + code);
                if (code == MediaPlayer.PlayerNotifyCodes.PLP_BUILD_FAILED
                        || code == MediaPlayer.PlayerNotifyCodes.PLP_PLAY_FAILED
                        || code == MediaPlayer.PlayerNotifyCodes.CP_CONNECT_FAILED) {
                    // post runs the toast on the view's UI thread; isAdded is checked there
                    // because getString throws once the fragment is detached.
                    mPlayer.post(() -> {
                        if (isAdded()) {
                            Toast.makeText(getContext(), getString(R.string.ctplayer_activity_failed_play_video), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return 0;
            }

            @Override
            public int OnReceiveData(ByteBuffer buffer, int size, long pts) {
                return 0;
            }
        });
    }

    @Override
    public void onPause() {
        // Closing here pairs with the Open in onResume, so each return to the screen opens the
        // stream afresh.
        mPlayer.Close();
        super.onPause();
    }
}
