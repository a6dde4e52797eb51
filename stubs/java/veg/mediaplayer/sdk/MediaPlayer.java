// Stand-in for the VXG media player view: a plain black view that decodes nothing; it keeps its
// state and reports the outcome of Open to the callback on the main looper.
package veg.mediaplayer.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

public class MediaPlayer extends View {

    public enum PlayerState {
        Opened, Started, Paused, Closed
    }

    public enum PlayerNotifyCodes {
        CP_CONNECT_STARTING(1),
        CP_CONNECT_FAILED(2),
        CP_INTERRUPTED(3),
        PLP_PLAY_SUCCESSFUL(10),
        PLP_CLOSE_SUCCESSFUL(11),
        PLP_CLOSE_FAILED(12),
        PLP_BUILD_FAILED(13),
        PLP_PLAY_FAILED(14),
        PLP_ERROR(15);

        private final int value;

        PlayerNotifyCodes(int value) {
            this.value = value;
        }

        public static PlayerNotifyCodes forValue(int value) {
            for (PlayerNotifyCodes code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }

    public interface MediaPlayerCallback {
        int Status(int arg);

        int OnReceiveData(ByteBuffer buffer, int size, long pts);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Closed;

    public MediaPlayer(Context context) {
        this(context, null);
    }

    public MediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public PlayerState getState() {
        return state;
    }

    // The eleven int options tune connection and decoding; the stand-in plays nothing, so they are unused.
    public void Open(String url, int option1, int option2, int option3, int option4, int option5,
            int option6, int option7, int option8, int option9, int option10, int option11,
            final MediaPlayerCallback callback) {
        handler.removeCallbacksAndMessages(null);
        final PlayerNotifyCodes code;
        // Any non-empty URL is reported as playing without any connection attempt, whereas the
        // library's player opens the stream and its status reflects whether that succeeds.
        if (url == null || url.isEmpty()) {
            state = PlayerState.Closed;
            code = PlayerNotifyCodes.PLP_BUILD_FAILED;
        } else {
            state = PlayerState.Opened;
            code = PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL;
        }
        if (callback != null) {
            handler.post(() -> callback.Status(code.value));
        }
    }

    public void Close() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Closed;
    }

    public void Pause() {
        if (state == PlayerState.Opened || state == PlayerState.Started) {
            state = PlayerState.Paused;
        }
    }

    public void Play() {
        if (state == PlayerState.Opened || state == PlayerState.Paused) {
            state = PlayerState.Started;
        }
    }
}
