// Stand-in for ExoPlayer's com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver, named only
// by the app's ExoMedia leak workaround. Nothing registers it here, so there is nothing to unregister.
package com.google.android.exoplayer2.audio;

public class AudioCapabilitiesReceiver {

    public void unregister() {
    }
}
