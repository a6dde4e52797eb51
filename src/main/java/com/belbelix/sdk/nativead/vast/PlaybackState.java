/*
 * Immutable pair of start position and volume for the native player.
 */
package com.belbelix.sdk.nativead.vast;

class PlaybackState {

    final long position;

    final float volume;

    PlaybackState(long position, float volume) {
        this.position = position;
        this.volume = volume;
    }
}
