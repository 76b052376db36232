// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnCompletionListener, written from the app's callers.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {

    void onCompletion();
}
