/*
 * Fire-and-forget helpers that log ringtone views, downloads and reports to the server through
 * APIInterface. Each static method builds a fresh service from ApiClient.getClient(), stores its
 * Call in a shared static field that the next call overwrites, and enqueues it. Enqueueing makes
 * Retrofit run the request off the calling thread and deliver callbacks later. Success only
 * produces a debug log, except in PostReport, which also sets a flag.
 */
package com.dalridex.freetones.services.global;

import android.content.Context;
import android.util.Log;

import com.dalridex.freetones.services.apis.APIInterface;
import com.dalridex.freetones.services.apis.ApiClient;
import com.dalridex.freetones.services.models.DownloadStatus;
import com.dalridex.freetones.services.models.ViewsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCalls {
    /**
     * Shared by all three methods and reassigned on every call, so it holds only the service from
     * the most recent call.
     */
    private static APIInterface apiInterface;
    private static Call<ViewsResponse> call;
    private static Call<ViewsResponse> call_report;
    private static Call<DownloadStatus> call_download;

    private final Context mContext;


    public ApiCalls(Context context) {
        this.mContext = context;
    }


    public static void PostViewCount(int ringtoneid, Context context) {
        new ApiClient();
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        // The int id is sent as its decimal string, so 42 becomes the form field ringtone_id=42.
        call = apiInterface.postViewCount(String.valueOf(ringtoneid));
        call.enqueue(new Callback<ViewsResponse>() {
            @Override
            public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {

                if (response.isSuccessful()) {

                    // Only successful HTTP codes are logged; error codes and network failures give
                    // the caller no log and no signal.
                    Log.d("VIEW_RESPONSE",""+String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<ViewsResponse> call, Throwable t) {

            }
        });
    }


    public static void PostDownload(String ringtoneid, String mobile_code) {
        new ApiClient();
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        // mobile_code is posted under the form field name country_code.
        call_download = apiInterface.postDownload(ringtoneid,mobile_code);
        call_download.enqueue(new Callback<DownloadStatus>() {
            @Override
            public void onResponse(Call<DownloadStatus> call, Response<DownloadStatus> response) {

                if (response.isSuccessful()) {

                    Log.d("VIEW_RESPONSE",""+String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<DownloadStatus> call, Throwable t) {

            }
        });
    }


    public static boolean[] PostReport(Context context,String ringtoneid, String MESSAGE){
        // A one-element array lets the anonymous callback write a result that the method can hand
        // back; it starts false.
        final boolean[] issuccess = new boolean[1];
        new ApiClient();
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        call_report = apiInterface.postGuestReport(ringtoneid,MESSAGE);
        call_report.enqueue(new Callback<ViewsResponse>() {
            @Override
            public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {
                if (response.isSuccessful()){
                    Log.d("VIEW_RESPONSE",""+String.valueOf(response.body()));
                    ViewsResponse viewsResponse =response.body();
                    if (viewsResponse.status.equalsIgnoreCase("success"))
                    issuccess[0] =true;
                }
            }

            @Override
            public void onFailure(Call<ViewsResponse> call, Throwable t) {
                issuccess[0] =false;
            }
        });
        // The array is returned right after enqueueing, so its element is still false here; it
        // turns true later only if the callback sees a status of "success", compared without
        // regard to case.
        return issuccess;
    }



}
