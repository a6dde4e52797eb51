// Stand-in for ExoPlayer 2.9's DefaultBandwidthMeter: measures nothing, nothing is transferred.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements TransferListener {
}
