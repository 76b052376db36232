package pl.wp.player.view.mediaplayer;

import io.reactivex.Observable;

/**
 * The same playing time is exposed both as a stream to observe and as a value to poll.
 */
public interface CurrentMediaTimeProvider {

    /**
     * Returns observable which contains current time of playing
     */
    Observable<Long> getCurrentTimeObservable();

    /**
     * Returns current time of playing
     */
    long getCurrentTime();
}
