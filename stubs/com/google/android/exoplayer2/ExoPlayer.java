// Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlayer, named only by the app's
// ExoMedia leak workaround. The ExoMedia stand-in plays through android.media.MediaPlayer and has
// no ExoPlayer inside, so the workaround finds nothing to unregister and only logs that.
package com.google.android.exoplayer2;

public interface ExoPlayer {
}
