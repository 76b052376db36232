/*
 * Sends fire-and-forget GET requests to full tracking URLs. Each URL is split into a base that
 * runs up to and including the first slash after the scheme, and the path that follows it. A
 * Retrofit API is built for that base through the provider, and the path is requested on the
 * scheduler from SchedulersWrapper. Successful responses are ignored, and failures are only logged
 * as warnings.
 */
package pl.wp.player.statistic;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import pl.wp.player.impl.SchedulersWrapper;
import pl.wp.player.logger.Log;

public final class TrackingEventServiceImpl implements TrackingEventService {

    private final TrackingEventApiProvider provider;
    private SchedulersWrapper schedulersWrapper;

    public TrackingEventServiceImpl(TrackingEventApiProvider provider, SchedulersWrapper schedulersWrapper) {
        this.provider = provider;
        this.schedulersWrapper = schedulersWrapper;
    }

    @Override
    public void trackEventUrl(String url) {
        int endOfBaseUrl = endOfBaseUrl(url);
        String baseUrl = url.substring(0, endOfBaseUrl);
        String path = url.substring(endOfBaseUrl);
        trackEvent(baseUrl, path);
    }

    private void trackEvent(String baseUrl, String path) {
        // A new API, and with it a new HTTP client, is created for every tracked event.
        TrackingEventApi api = provider.create(baseUrl);
        // The returned Disposable is not kept, so a request cannot be cancelled once it has
        // started.
        api.get(path)
                .subscribeOn(schedulersWrapper.getSubscribeOnScheduler())
                .subscribe(new Consumer<Void>() {
                    @Override
                    public void accept(@NonNull Void aVoid) throws Exception {
                        //Ignore
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.INSTANCE.warning("Tracking event warning", throwable);
                    }
                });
    }

    private static final int LENGTH_OF_HTTPS_PREFIX = "https://".length();

    private int endOfBaseUrl(String url) {
        return url.indexOf("/", LENGTH_OF_HTTPS_PREFIX) + 1;
    }
}
