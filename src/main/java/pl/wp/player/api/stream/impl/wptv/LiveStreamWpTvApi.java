/*
 * Retrofit call that fetches a live stream description from a path or URL given per call.
 */
package pl.wp.player.api.stream.impl.wptv;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LiveStreamWpTvApi {

    @GET
    Observable<LiveStreamWpTv> call(@Url String apiPath);
}
