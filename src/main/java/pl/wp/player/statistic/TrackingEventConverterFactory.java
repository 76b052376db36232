/*
 * Retrofit converter factory whose converters close each response body and return null, whatever
 * return type the call declares, so callers of tracking endpoints get no parsed value.
 */
package pl.wp.player.statistic;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Tracking responses carry nothing the player reads, so their bodies are dropped.
 */
public final class TrackingEventConverterFactory extends Converter.Factory {

    public static TrackingEventConverterFactory create() {
        return new TrackingEventConverterFactory();
    }

    /**
     * Type and annotations are ignored, so this factory takes every response of any Retrofit
     * instance it is added to.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Void>() {
            @Override
            public Void convert(ResponseBody body) {
                // Closing releases the body's connection even though nothing is read from it.
                body.close();
                return null;
            }
        };
    }
}
