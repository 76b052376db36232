// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnErrorListener, written from the app's callers.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {

    /**
     * @return true if the error was handled
     */
    boolean onError(Exception e);
}
