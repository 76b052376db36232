package pl.wp.player.statistic;

/**
 * Fire-and-forget: callers get no result or error back.
 */
public interface TrackingEventService {

    /**
     * Perform the access to url provided by the parameter
     *
     * @param url full url to access
     */
    void trackEventUrl(String url);
}
