/*
 * Each createService call builds a fresh OkHttpClient and Retrofit. Each gets an
 * HttpHeadersInterceptor, RxJava2 call adapters and a Gson converter wrapped so that conversion
 * errors get their own exception types. The Gson instance is built lazily once and then shared; it
 * adds the AuthUser and FollowMe deserializers to CustomGsonBuilder's setup.
 */
package com.solvedor.com.service.retrofit;

import com.google.gson.Gson;
import com.solvedor.com.Config;
import com.solvedor.com.auth.AuthUser;
import com.solvedor.com.auth.AuthUserJsonDeserializer;
import com.solvedor.com.builder.CustomGsonBuilder;
import com.solvedor.com.jsonconverter.FollowMeDeserializer;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.service.retrofit.exception.ConversionRequestException;
import com.solvedor.com.service.retrofit.exception.ConversionResponseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the backend at Config.BASE_URL.
 */
public class RetrofitServiceGenerator {

    private static Gson sGson;

    public static <S> S createService(Class<S> serviceClass) {
        // Sends the auth token header by default.
        return createService(serviceClass, true);
    }

    /**
     * withAuth false leaves out the auth token header (initialize and countries).
     */
    public static <S> S createService(Class<S> serviceClass, boolean withAuth) {
        // A new client for each service, so the clients share no connection pool or dispatcher.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpHeadersInterceptor(withAuth))
                .build();
        return new Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ConversionExceptionFactory(GsonConverterFactory.create(getGson())))
                .build()
                .create(serviceClass);
    }

    /**
     * Synchronized so that two threads calling createService at once don't each build a Gson.
     */
    private static synchronized Gson getGson() {
        if (sGson == null) {
            sGson = CustomGsonBuilder.create().newBuilder()
                    .registerTypeAdapter(AuthUser.class, new AuthUserJsonDeserializer())
                    .registerTypeAdapter(FollowMe.class, new FollowMeDeserializer())
                    .create();
        }
        return sGson;
    }

    /**
     * Marks IOExceptions of the Gson converters as ConversionRequestException or
     * ConversionResponseException, so they are told apart from network errors.
     */
    private static final class ConversionExceptionFactory extends Converter.Factory {

        private final Converter.Factory mFactory;

        ConversionExceptionFactory(Converter.Factory factory) {
            mFactory = factory;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Converter<ResponseBody, ?> converter = mFactory.responseBodyConverter(type, annotations, retrofit);
            // The delegate converter is looked up once per type; the lambda only rewraps its
            // IOExceptions, and other exceptions pass through unchanged.
            return (Converter<ResponseBody, Object>) value -> {
                try {
                    return converter.convert(value);
                } catch (IOException e) {
                    // Only IOExceptions, whether from reading the body or from parsing it, become
                    // ConversionResponseException; runtime exceptions are not wrapped.
                    throw new ConversionResponseException(e);
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            Converter<?, RequestBody> converter = mFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            return (Converter<Object, RequestBody>) value -> {
                try {
                    // The cast is unchecked; Retrofit passes only values of the type this
                    // converter was created for.
                    return ((Converter<Object, RequestBody>) converter).convert(value);
                } catch (IOException e) {
                    // Serialization failures get their own type, so they can be told apart from
                    // failures of the call itself.
                    throw new ConversionRequestException(e);
                }
            };
        }
    }
}
