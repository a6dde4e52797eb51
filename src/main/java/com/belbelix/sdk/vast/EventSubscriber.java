package com.belbelix.sdk.vast;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Receives the events of {@link EventManager} for the actions it was subscribed to.
 */
public interface EventSubscriber {

    /**
     * Called on the main looper.
     *
     * @param action the event's action
     * @param extras the event's values
     */
    void onEvent(@NonNull String action, @NonNull Bundle extras);
}
