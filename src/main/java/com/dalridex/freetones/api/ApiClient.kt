/*
 * Builds the Retrofit instance for API calls, with Gson conversion and an OkHttp client whose
 * logging interceptor is set to NONE.
 */
package com.dalridex.freetones.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    private lateinit var retrofit: Retrofit
    /**
     * Taken from the media.server system property, with the literal used when the property is
     * unset.
     */
    private var BASE_URL = System.getProperty("media.server", "http://www.media-server.example/")

    /**
     * Every read calls getClient, so each read builds a fresh client.
     */
    val client: Retrofit @JvmName("client") get() = getClient()

    fun getClient(): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE

        val httpClient = OkHttpClient().newBuilder()
                .addInterceptor(logging)
                .build()

        retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()

        return retrofit
    }


}
