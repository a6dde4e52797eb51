/*
 * Horizontal overlay of sound, fullscreen and replay controls that fades in and out over a video.
 * Each button forwards its tap to an optional listener supplied through Builder. The panel never
 * switches which sound or fullscreen button is shown by itself, so callers must pass the new state
 * through playing, completed or adjustSoundButton. show fades in and starts a TinyScheduler whose
 * callback fades the panel out again; completed fades in without starting it, so the replay button
 * stays up.
 */
package com.belbelix.sdk.nativead.vast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.vast.player.TinyScheduler;

@SuppressLint("ViewConstructor")
class ButtonPanelView extends LinearLayout {

    @NonNull
    private final View soundOn;

    @NonNull
    private final View soundOff;

    @NonNull
    private final View fullscreenOn;

    @NonNull
    private final View fullscreenOff;

    @NonNull
    private final View replay;

    @NonNull
    private final TinyScheduler tinyScheduler;

    private ButtonPanelView(
            @NonNull Context context,
            @NonNull final TinyScheduler tinyScheduler,
            @Nullable final OnSoundClickListener soundClickListener,
            @Nullable final OnFullscreenClickListener fullscreenClickListener,
            @Nullable final OnReplayClickListener replayClickListener
    ) {
        super(context);
        // Inflates into this layout, so the ids looked up below must exist there; a null from
        // findViewById would throw at setOnClickListener.
        inflate(context, R.layout.avo_nativead_vast_button_panel, this);

        //setting up scheduler
        this.tinyScheduler = tinyScheduler;
        // The scheduler's only listener; after show starts it, firing fades the panel out, and
        // hide and completed stop it so it cannot hide the panel later.
        tinyScheduler.setListener(new TinyScheduler.Listener() {
            @Override
            public void onDelayElapsed() {
                hideWithAnim();
            }
        });

        replay = findViewById(R.id.avo_nativead_vast_replay);
        // The listeners captured here are the Builder's values at build time; changing the Builder
        // afterwards does not affect this panel.
        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (replayClickListener != null) {
                    replayClickListener.onReplayClicked();
                }
            }
        });

        // adjustSoundButton shows this view while the sound is on, and its tap calls onSoundOffClicked;
        // soundOff is shown while muted and its tap calls onSoundOnClicked.
        soundOn = findViewById(R.id.avo_nativead_vast_sound_on);
        soundOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (soundClickListener != null) {
                    soundClickListener.onSoundOffClicked();
                }
            }
        });

        soundOff = findViewById(R.id.avo_nativead_vast_sound_off);
        soundOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (soundClickListener != null) {
                    soundClickListener.onSoundOnClicked();
                }
            }
        });

        // playing shows this view when not fullscreen, and its tap calls onFullscreenOnClicked;
        // fullscreenOff is the reverse.
        fullscreenOn = findViewById(R.id.avo_nativead_vast_fullscreen_on);
        fullscreenOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (fullscreenClickListener != null) {
                    fullscreenClickListener.onFullscreenOnClicked();
                }
            }
        });

        fullscreenOff = findViewById(R.id.avo_nativead_vast_fullscreen_off);
        fullscreenOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (fullscreenClickListener != null) {
                    fullscreenClickListener.onFullscreenOffClicked();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the auto-hide timer once the panel leaves its window; only show or playing would
        // start it again.
        super.onDetachedFromWindow();

        //ensure we cleanup event handlers and callbacks properly
        tinyScheduler.stop();
        tinyScheduler.destroy();
    }

    void show() {
        showWithAnim();
        tinyScheduler.start();
    }

    void hide() {
        hideWithAnim();
        tinyScheduler.stop();
    }

    /**
     * Resets the panel for playback. Replay becomes INVISIBLE, which unlike GONE keeps its space
     * in the row, the fullscreen pair swaps by the flag, and show restarts the auto-hide timer.
     */
    void playing(boolean isSoundOn, boolean fullscreen) {
        replay.setVisibility(INVISIBLE);
        adjustSoundButton(isSoundOn);
        if (fullscreen) {
            fullscreenOn.setVisibility(GONE);
            fullscreenOff.setVisibility(VISIBLE);
        } else {
            fullscreenOn.setVisibility(VISIBLE);
            fullscreenOff.setVisibility(GONE);
        }

        show();
    }

    void completed(boolean isSoundOn) {
        // Stopping the timer first keeps a hide scheduled by an earlier show from fading out the
        // replay button.
        tinyScheduler.stop();

        adjustSoundButton(isSoundOn);
        replay.setVisibility(VISIBLE);
        showWithAnim();
    }

    /**
     * After this call exactly one of the two sound views is VISIBLE and the other is GONE.
     */
    void adjustSoundButton(boolean isSoundOn) {
        if (isSoundOn) {
            soundOn.setVisibility(VISIBLE);
            soundOff.setVisibility(GONE);
        } else {
            soundOn.setVisibility(GONE);
            soundOff.setVisibility(VISIBLE);
        }
    }

    @UiThread
    private void showWithAnim() {
        // VISIBLE is set only in onAnimationEnd, once alpha reaches 1 over 200 ms. setListener
        // replaces any listener left on this view's animator by an earlier fade.
        final ButtonPanelView self = this;
        this.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        self.setVisibility(VISIBLE);
                    }
                })
                .start();
    }

    @UiThread
    private void hideWithAnim() {
        // Fades to alpha 0 over 500 ms, then sets GONE so the hidden panel takes no layout space
        // or touches.
        final ButtonPanelView self = this;
        this.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        self.setVisibility(GONE);
                    }
                })
                .start();
    }

    static class Builder {

        /**
         * Delay handed to each TinyScheduler for the auto-hide after show.
         */
        private static final long HIDE_DELAY_MILLIS = 3000;

        @Nullable
        private OnSoundClickListener soundClickListener;

        @Nullable
        private OnFullscreenClickListener fullscreenClickListener;

        @Nullable
        private OnReplayClickListener replayClickListener;

        @NonNull
        Builder setSoundClickListener(@Nullable OnSoundClickListener listener) {
            this.soundClickListener = listener;
            return this;
        }

        @NonNull
        Builder setFullscreenClickListener(@Nullable OnFullscreenClickListener listener) {
            this.fullscreenClickListener = listener;
            return this;
        }

        @NonNull
        Builder setReplayClickListener(@Nullable OnReplayClickListener listener) {
            this.replayClickListener = listener;
            return this;
        }

        /**
         * Each build creates its own TinyScheduler on the main looper, so panels never share a
         * timer. Listeners may be null, and taps are then ignored.
         */
        @NonNull
        ButtonPanelView build(@NonNull Context context) {
            ButtonPanelView panelView = new ButtonPanelView(
                    context, new TinyScheduler(new Handler(Looper.getMainLooper()), HIDE_DELAY_MILLIS),
                    soundClickListener, fullscreenClickListener, replayClickListener);
            panelView.setOrientation(HORIZONTAL);
            panelView.setBaselineAligned(false);

            return panelView;
        }

    }

    interface OnSoundClickListener {

        void onSoundOnClicked();

        void onSoundOffClicked();

    }

    interface OnFullscreenClickListener {

        void onFullscreenOnClicked();

        void onFullscreenOffClicked();

    }

    interface OnReplayClickListener {

        void onReplayClicked();

    }

}
