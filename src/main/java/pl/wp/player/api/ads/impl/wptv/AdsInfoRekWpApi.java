/*
 * Retrofit call for ad info: each call supplies its own path or full URL through @Url, resolved
 * against the client's base URL, plus any query pairs; the two constants are such relative paths.
 */
package pl.wp.player.api.ads.impl.wptv;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Ads info call specification for the ads server
 */

public interface AdsInfoRekWpApi {

    String VIDEO_ADS_URL = "mapp.xml";
    String AUDIO_ADS_URL = "aad.xml";

    @GET
    Observable<AdsInfoFromWpTv> callForAd(
            @Url String adsTag,
            @QueryMap Map<String, Object> options
    );

}
