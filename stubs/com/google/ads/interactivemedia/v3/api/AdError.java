// Stand-in for the Google IMA SDK's com.google.ads.interactivemedia.v3.api.AdError, written from the app's callers.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    private final AdErrorType errorType;

    public AdError(AdErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public enum AdErrorType {
        LOAD,
        PLAY
    }
}
