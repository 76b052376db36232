/*
 * Builds the ClipResourcesService from three Retrofit clients, one for each backend, and wraps
 * each client in its service implementation. The clip and live-stream clients parse JSON with Gson
 * and only log traffic. The ads client parses XML and runs an interceptor chain that shares one
 * CookiesRepository: stored cookies go out with each request, cookies set by responses are saved
 * back, and a flstatid query parameter is taken from the stored statid cookie. All three return
 * RxJava 2 Observables and read their base URLs from system properties, with fixed defaults.
 */
package pl.wp.player.api;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import pl.wp.player.CookiesRepository;
import pl.wp.player.api.ads.impl.wptv.AdsApiParamsFromBuilder;
import pl.wp.player.api.ads.impl.wptv.AdsInfoRekWpApi;
import pl.wp.player.api.ads.impl.wptv.AdsService;
import pl.wp.player.api.ads.impl.wptv.AdsServiceImpl;
import pl.wp.player.api.clip.impl.wptv.ClipInfoWpTvApi;
import pl.wp.player.api.clip.impl.wptv.ClipServiceImpl;
import pl.wp.player.api.stream.impl.wptv.LiveStreamServiceImpl;
import pl.wp.player.api.stream.impl.wptv.LiveStreamWpTvApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class ClipResourcesServiceBuilder {

    /**
     * Prefix searched for inside each stored cookie string; its length, 7, is the offset from the
     * match to the first character of the statid value.
     */
    private static final String STAT_ID_KEY = "statid=";

    /**
     * Each call builds new Retrofit instances and HTTP clients, so services from separate calls
     * share only the cookie repository passed in; audioOnly only reaches the ads service.
     */
    public static ClipResourcesService create(CookiesRepository cookiesRepository,
                                              AdsApiParamsFromBuilder adsApiParamsFromBuilder,
                                              boolean audioOnly) {
        ClipInfoWpTvApi clipInfoWpTvApi = createWpTvApi();
        AdsInfoRekWpApi adsInfoRekWpApi = createAdsApi(cookiesRepository);
        LiveStreamWpTvApi liveStreamWpTvApi = createLiveStreamWpTvApi();

        return new ClipResourcesServiceImpl(
                new ClipServiceImpl(clipInfoWpTvApi),
                createAdsService(audioOnly, adsInfoRekWpApi, adsApiParamsFromBuilder),
                new LiveStreamServiceImpl(liveStreamWpTvApi)
        );
    }

    private static AdsService createAdsService(boolean audioOnly, AdsInfoRekWpApi adsInfoRekWpApi, AdsApiParamsFromBuilder adsApiParamsFromBuilder) {
        return new AdsServiceImpl(audioOnly, adsInfoRekWpApi, adsApiParamsFromBuilder);
    }

    private static ClipInfoWpTvApi createWpTvApi() {
        // The base URL can be overridden with the wpplayer.clips.url system property, which is
        // read each time this method runs.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient().newBuilder()
                        .addInterceptor(loggingInterceptor())
                        .build())
                .baseUrl(System.getProperty("wpplayer.clips.url", "http://clips.example"))
                .build()
                .create(ClipInfoWpTvApi.class);
    }

    private static AdsInfoRekWpApi createAdsApi(CookiesRepository cookiesRepository) {
        // OkHttp runs application interceptors in the order they are added: cookies are attached,
        // flstatid is added, the User-Agent is added, and logging runs last so it sees the final
        // URL. Set-Cookie values are saved on the way back. Because flstatid reads the repository
        // before sending, a statid saved from one response only affects the next request.
        // Non-strict SimpleXML parsing tolerates response elements the model does not map.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                .baseUrl(System.getProperty("wpplayer.ads.url", "https://adserver.example"))
                .client(
                        new OkHttpClient().newBuilder()
                                .addInterceptor(addingCookiesInterceptor(cookiesRepository))
                                .addInterceptor(receivingCookiesInterceptor(cookiesRepository))
                                .addInterceptor(flstatidQueryParameterInterceptor(cookiesRepository))
                                .addInterceptor(userAgentInterceptor())
                                .addInterceptor(loggingInterceptor())
                                .build()
                )
                .build()
                .create(AdsInfoRekWpApi.class);
    }

    private static LiveStreamWpTvApi createLiveStreamWpTvApi() {
        // Same setup as the clips client, overridable through wpplayer.streams.url; each call
        // passes a path or URL that is resolved against this base.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient().newBuilder()
                        .addInterceptor(loggingInterceptor())
                        .build())
                .baseUrl(System.getProperty("wpplayer.streams.url", "https://streams.example"))
                .build()
                .create(LiveStreamWpTvApi.class);
    }

    /**
     * This interceptor adds cookies to the request
     */
    static Interceptor addingCookiesInterceptor(final CookiesRepository cookiesRepository) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();

                // addHeader appends, so each stored cookie string becomes its own Cookie header;
                // with nothing stored the request carries no Cookie header.
                for (String cookie : cookiesRepository.loadCookies()) {
                    builder = builder.addHeader("Cookie", cookie);
                }

                return chain.proceed(builder.build());
            }
        };
    }

    /**
     * This interceptor stores cookies if received in response
     */
    static Interceptor receivingCookiesInterceptor(final CookiesRepository cookiesRepository) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request must be sent first so the response headers can be read; all
                // Set-Cookie values are passed together as one list.
                Response response = chain.proceed(chain.request());
                List<String> receivedCookies = response.headers("Set-Cookie");

                // An empty list skips the save, so a response without cookies leaves the stored
                // ones untouched.
                if (!receivedCookies.isEmpty()) {
                    cookiesRepository.saveCookies(receivedCookies);
                }

                return response;
            }
        };
    }

    /**
     * This interceptor adds a flstatid query parameter calculated based on statid
     * value present in previously received cookies
     */
    static Interceptor flstatidQueryParameterInterceptor(final CookiesRepository cookiesRepository) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = createRequestWithFlstatidQueryParameter(chain, cookiesRepository);
                return chain.proceed(request);
            }
        };
    }

    /**
     * Copies the current URL and appends flstatid, keeping the existing query parameters; when no
     * stored cookie holds statid= the value is null, and OkHttp then adds the name alone with no
     * value.
     */
    private static Request createRequestWithFlstatidQueryParameter(Interceptor.Chain chain, CookiesRepository cookiesRepository) {
        HttpUrl httpUrl = chain.request().url().newBuilder()
                .addQueryParameter(
                        "flstatid",
                        getFlstatidQueryParameter(cookiesRepository)
                )
                .build();

        return chain.request().newBuilder().url(httpUrl).build();
    }

    /**
     * Scans the stored cookies in the repository's order and uses the first one that contains
     * statid=.
     */
    private static String getFlstatidQueryParameter(CookiesRepository cookiesRepository) {
        // statid 4f219g800a622d9bbde50000 -> flstatid 4
        for (String cookie : cookiesRepository.loadCookies()) {
            if (cookie.contains(STAT_ID_KEY)) {
                return getFirstCharacterFromStatidValue(cookie);
            }
        }
        return null;
    }

    /**
     * Example: for the cookie "a=1; statid=xyz", indexOf finds the prefix at 5, adding its length
     * 7 gives 12, and charAt(12) is x, returned as a one-character string.
     */
    private static String getFirstCharacterFromStatidValue(String cookie) {
        return String.valueOf(cookie.charAt(cookie.indexOf(STAT_ID_KEY) + STAT_ID_KEY.length()));
    }

    private static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not headers or bodies, so no cookie
        // reaches the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return loggingInterceptor;
    }

    private static Interceptor userAgentInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // addHeader appends this fixed desktop-browser string instead of replacing a
                // User-Agent already on the request.
                Request request = chain.request().newBuilder()
                        .addHeader("User-Agent",
                                "Mozilla/5.0 (Windows NT 6.1) "
                                        + "AppleWebKit/537.36 (KHTML, like Gecko) "
                                        + "Chrome/41.0.2228.0 Safari/537.36")
                        .build();
                return chain.proceed(request);
            }
        };
    }
}
