package pl.wp.player.statistic;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TrackingEventApi {
    /**
     * Method to handle tracking event request
     *
     * @param url url to api
     * @return Observable for future response
     */
    @GET
    Observable<Void> get(@Url String url);
}
