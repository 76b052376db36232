/*
 * Builds a Retrofit-backed TrackingEventApi for a given base URL. It wires in an RxJava 2 call
 * adapter, the converter from TrackingEventConverterFactory and an OkHttp client that logs
 * requests. The nested implementation creates a new client, interceptor and Retrofit instance on
 * every create call, so nothing is cached or shared between APIs.
 */
package pl.wp.player.statistic;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public interface TrackingEventApiProvider {

    /**
     * Create tracking event api for given base url
     *
     * @param baseUrl base url endpoint for api
     * @return created api
     */
    TrackingEventApi create(String baseUrl);

    class TrackingEventApiProviderImpl implements TrackingEventApiProvider {

        @Override
        public TrackingEventApi create(String baseUrl) {
            // Retrofit rejects a base URL whose path does not end with a slash. The RxJava 2
            // adapter factory is what allows TrackingEventApi.get to return an Observable.
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(TrackingEventConverterFactory.create())
                    .client(getClient())
                    .build()
                    .create(TrackingEventApi.class);
        }

        private OkHttpClient getClient() {
            return new OkHttpClient().newBuilder()
                    .addInterceptor(getLoggingInterceptor())
                    .build();
        }

        private HttpLoggingInterceptor getLoggingInterceptor() {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BASIC logs only the request and response lines, without headers or bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            return interceptor;
        }
    }
}
