// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnPreparedListener, written from the app's callers.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
