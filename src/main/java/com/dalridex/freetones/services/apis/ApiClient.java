package com.dalridex.freetones.services.apis;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The older screens' Retrofit client for the same server as api/ApiClient.kt. The base URL comes
 * from the system property media.server, defaulting to the app's own.
 */
public class ApiClient {

    public static Retrofit getClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .addInterceptor(logging)
                .build();

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("media.server", "http://www.media-server.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }
}
