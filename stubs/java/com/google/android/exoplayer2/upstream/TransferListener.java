// Stand-in for ExoPlayer 2.9's TransferListener: a marker, no transfers happen in the stand-in.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
