package com.dalridex.freetones.api

import android.content.Context
import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reports views, downloads and reports of ringtones and wallpapers to the server. Each call is
 * sent in the background; only a successful answer is logged.
 */
class ApiCalls(context: Context) {
    private val apiInterface = ApiClient().getClient().create(ApIInterface::class.java)

    fun PostViewCount(ringtoneId: Int, context: Context) {
        send(apiInterface.postViewCount(ringtoneId.toString()))
    }

    fun PostDownload(ringtoneId: String, countryCode: String) {
        send(apiInterface.postDownload(ringtoneId, countryCode))
    }

    fun PostReport(context: Context, ringtoneId: String, message: String) {
        send(apiInterface.postGuestReport(ringtoneId, message))
    }

    fun ViewLog(wallId: Int, context: Context) {
        send(apiInterface.ViewLog(wallId.toString()))
    }

    // A missing country code is sent as "null", as PlayerActivity sends it for ringtones.
    fun DownloadLog(wallId: String, countryCode: String?) {
        send(apiInterface.DownloadLog(wallId, "$countryCode"))
    }

    fun postGuestWallReport(context: Context, wallId: String, message: String) {
        send(apiInterface.postGuestWallReport(wallId, message))
    }

    private fun <T> send(call: Call<T>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    Log.d("VIEW_RESPONSE", "" + response.body())
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
            }
        })
    }
}
