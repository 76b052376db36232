package pl.wp.player.api.clip.impl.wptv;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Video clip info call specification for the clips server
 */
public interface ClipInfoWpTvApi {

    /**
     * The leading slash makes this path start at the host root. mid identifies the requested clip.
     */
    @GET("/player/embed.json")
    Observable<ClipFromWpTv> call(@Query("mid") String midEntity);
}
