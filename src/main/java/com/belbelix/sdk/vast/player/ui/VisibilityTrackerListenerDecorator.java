/*
 * Wraps a ViewVisibilityTracker.Listener so repeated callbacks of the same kind are dropped: an
 * event is forwarded only when it differs from the last forwarded state, and the NOT_INITIALIZED
 * start value lets the first event of either kind through.
 */
package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.mediation.ViewVisibilityTracker;

class VisibilityTrackerListenerDecorator implements ViewVisibilityTracker.Listener {

  private static final int NOT_INITIALIZED = -1;
  @VisibleForTesting
  static final int VISIBLE = 0;
  @VisibleForTesting
  static final int INVISIBLE = 4;
  @VisibleForTesting
  int currentState = NOT_INITIALIZED;

  @NonNull
  private final ViewVisibilityTracker.Listener decorated;

  VisibilityTrackerListenerDecorator(@NonNull ViewVisibilityTracker.Listener decorated) {
    this.decorated = decorated;
  }

  @Override
  public void onViewVisible(@NonNull View view) {
    if (currentState == VISIBLE) {
      return;
    }
    decorated.onViewVisible(view);
    // The state is set only after forwarding, so if the decorated listener throws, the next
    // visible call is forwarded again.
    currentState = VISIBLE;
  }

  @Override
  public void onViewInvisible(@NonNull View view) {
    if (currentState == INVISIBLE) {
      return;
    }
    decorated.onViewInvisible(view);
    currentState = INVISIBLE;
  }
}
