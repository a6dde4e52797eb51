/*
 * Builds Retrofit clients for three base URLs taken from OkHttpProvider, all sharing its OkHttp
 * client and a Gson converter. get, getTwo and getThree hand out Api proxies for the main,
 * validation and movie hosts. The error converters let RetrofitError parse error bodies with the
 * matching instance.
 */
package valtavex.android.communication;

import android.support.annotation.NonNull;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiService {

    /**
     * Makes the Retrofit instance ready for use with all {@link Api}'s API end-points.
     *
     * @return The Retrofit instance.
     */
    private static Retrofit createRetrofit() {
        // A new Retrofit is built on every call and nothing is cached, so each get() or converter
        // request repeats this setup.
        return new Retrofit.Builder()
                .baseUrl(OkHttpProvider.getUrl())
                .client(OkHttpProvider.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static Retrofit getRetrofitTwo() {
        return new Retrofit.Builder()
                .baseUrl(OkHttpProvider.getValidationUrl())
                .client(OkHttpProvider.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    static Converter<ResponseBody, RetrofitError> getErrorConverter() {
        // The empty annotation array means the converter is looked up for RetrofitError alone,
        // giving Gson's mapping of the error JSON onto its fields.
        return createRetrofit().responseBodyConverter(RetrofitError.class, new Annotation[0]);
    }

    static Converter<ResponseBody, RetrofitError> getErrorConverterTwo() {
        return getRetrofitTwo().responseBodyConverter(RetrofitError.class, new Annotation[0]);
    }

    static Converter<ResponseBody, RetrofitError> getErrorConverterThree() {
        return getRetrofitThree().responseBodyConverter(RetrofitError.class, new Annotation[0]);
    }

    public static Api get() {
        return createRetrofit().create(Api.class);
    }

    public static Api getTwo() {
        return getRetrofitTwo().create(Api.class);
    }

    public static Api getThree() {
        return getRetrofitThree().create(Api.class);
    }

    @NonNull
    private static Retrofit getRetrofitThree() {
        return new Retrofit.Builder()
                .baseUrl(OkHttpProvider.getMovieUrl())
                .client(OkHttpProvider.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
