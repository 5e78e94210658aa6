/*
 * Declares the Retrofit endpoints for a guest media API: category and paged ringtone and wallpaper
 * listings, view, download and report logging, and file downloads. Most methods return a Call that
 * the caller must enqueue or execute. Paths with a leading slash are resolved against the host of
 * the base URL set in ApiClient.
 */
package com.dalridex.freetones.api

import com.dalridex.freetones.mode.RingtoneFilter
import com.dalridex.freetones.models.Category
import com.dalridex.freetones.models.DownloadStatus
import com.dalridex.freetones.models.Ringtonepagination
import com.dalridex.freetones.models.ViewsResponse
import com.dalridex.freetones.models.WallBycatResponse
import com.dalridex.freetones.models.WallCategory

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApIInterface {

    @GET("/api/v1/guest/categories")
    fun getCategoryList(): Call<Category>

    /**
     * Sends the filter as the request body, serialized by the converter configured on the Retrofit
     * instance.
     */
    @POST("/api/v1/guest/ringtones-pagination")
    fun getRingtonesByCategoryAsc(
        @Body body: RingtoneFilter?
    ): Call<Ringtonepagination>

    /**
     * The URL is supplied on each call instead of being fixed in the annotation, so the same
     * request can target any page URL the caller builds.
     */
    @POST
    fun getCategoryRingtonesPerpage(
        @Url url: String?,
        @Body body: RingtoneFilter?
    ): Call<Ringtonepagination>

    @GET("/api/v1/guest/wallpaper-categories")
    fun getWallpaperCategoryList(): Call<WallCategory>

    @GET("/api/v1/guest/wallpapers/category/{cat_id}")
    fun getWallpapersByCategory(@Path("cat_id") cat_id: String): Call<WallBycatResponse>

    /**
     * Form-encoded, so the id is sent as a wallpaper_id form field rather than as a JSON body.
     */
    @FormUrlEncoded
    @POST("/api/v1/guest/wallpaper-views-log")
    fun ViewLog(@Field("wallpaper_id") wall_id: String): Call<ViewsResponse>

    /**
     * Sends both the wallpaper id and a country code as form fields, in that order.
     */
    @FormUrlEncoded
    @POST("/api/v1/guest/wallpaper-download-log")
    fun DownloadLog(@Field("wallpaper_id") wall_id: String,
                    @Field("country_code") countycode: String): Call<DownloadStatus>

    @GET
    @Streaming
    suspend fun downloadFile(@Url url: String): Response<ResponseBody>


    /**
     * A GET with a per-call URL, the wallpaper counterpart of getCategoryRingtonesPerpage.
     */
    @GET
    fun getCategoryWallpaperPerpage(
        @Url url: String?
    ): Call<WallBycatResponse>


    @FormUrlEncoded
    @POST("/api/v1/guest/ringtone-views-log")
    fun postViewCount(
        @Field("ringtone_id") ringtone_id: String
    ): Call<ViewsResponse>


    @FormUrlEncoded
    @POST("/api/v1/guest/ringtone-download-log")
    fun postDownload(
        @Field("ringtone_id") ringtone_id: String,
        @Field("country_code") countycode: String
    ): Call<DownloadStatus>


    /**
     * The report endpoints reuse the ViewsResponse type returned by the view logs.
     */
    @FormUrlEncoded
    @POST("/api/v1/guest/ringtone-reporting")
    fun postGuestReport(
        @Field("ringtone_id") ringtone_id: String,
        @Field("message") message: String
    ): Call<ViewsResponse>

    @FormUrlEncoded
    @POST("/api/v1/guest/wallpaper-reporting")
    fun postGuestWallReport(
        @Field("wallpaper_id") wall_id: String,
        @Field("message") message: String
    ): Call<ViewsResponse>


}
