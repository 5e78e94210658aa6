/*
 * Declares the Retrofit endpoints the app calls on its ringtone server. They cover guest listing,
 * paging, category, search and logging calls, plus account calls that take an Authorization
 * header, ringtone uploads and a raw file download. Each method only describes a request; a
 * Retrofit instance turns it into a Call that the caller must execute or enqueue. Form calls send
 * url-encoded fields, body calls send an object through the configured converter, and methods with
 * @Url take their full target on each call.
 */
package com.dalridex.freetones.services.apis;

import com.dalridex.freetones.services.model.FavoritesRequest;
import com.dalridex.freetones.services.model.LoginReequest;
import com.dalridex.freetones.services.model.RegistrationRequest;
import com.dalridex.freetones.services.model.RingtoneFilter;
import com.dalridex.freetones.services.model.UserProfilaUpdateRequst;
import com.dalridex.freetones.services.models.Category;
import com.dalridex.freetones.services.models.DownloadStatus;
import com.dalridex.freetones.services.models.FavoritelistResponse;
import com.dalridex.freetones.services.models.FavoritesResponse;
import com.dalridex.freetones.services.models.LatestRingtones;
import com.dalridex.freetones.services.models.LoginResponse;
import com.dalridex.freetones.services.models.RefreshResponse;
import com.dalridex.freetones.services.models.RegisterResponse;
import com.dalridex.freetones.services.models.RingtoneSearch;
import com.dalridex.freetones.services.models.Ringtonepagination;
import com.dalridex.freetones.services.models.UploadResponse;
import com.dalridex.freetones.services.models.UserProfilaUpdateResponse;
import com.dalridex.freetones.services.models.UserResponse;
import com.dalridex.freetones.services.models.UserUploadResponse;
import com.dalridex.freetones.services.models.ViewsResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {
    //post guest ringtones pagination
    @POST("/api/v1/guest/ringtones-pagination")
    Call<Ringtonepagination> getRingtones();

    //post guest ringtones pagination by categoryfilter Asc
    @POST("/api/v1/guest/ringtones-pagination")
    Call<Ringtonepagination> getRingtonesByCategoryAsc(@Body RingtoneFilter ringtonefilter);

    //post guest ringtones pagination by categoryfilter Desc
    @POST("/api/v1/guest/ringtones-pagination")
    Call<Ringtonepagination> getRingtonesByCategorydesc(@Body() RingtoneFilter ringtonefilter);

    //post guest ringtones pagination by countly categorywise
    @POST
    Call<Ringtonepagination> getCategoryRingtonesPerpage(@Url String url, @Body RingtoneFilter ringtonefilter);

    //post guest ringtones pagination by countly
    @POST
    Call<Ringtonepagination> getRingtonesPerpageWise(@Url String url,@Body RingtoneFilter ringtonefilter);

    //post guest ringtones pagination by page
    @POST("/api/v1/guest/ringtones-pagination")
    Call<Ringtonepagination> getRingtonesPerpage(@Query("page") String page);

    //get guest category List
    @GET("/api/v1/guest/categories")
    Call<Category> getCategoryList();

    //post guest category by title
    @FormUrlEncoded
    @POST("/api/v1/guest/categories")
    Call<Category> getCategory(@Field("title") String title);

    //get guest latest ringtones
    @GET("/api/v1/guest/latest-ringtones")
    Call<LatestRingtones> getLatestRingtones();

    //get guest ringtone-search
    @FormUrlEncoded
    @POST("/api/v1/guest/ringtone-search")
    Call<RingtoneSearch> getSearchedRingtones(@Field("title") String title);

    //post guest report
    @FormUrlEncoded
    @POST("/api/v1/guest/ringtone-reporting")
    Call<ViewsResponse> postGuestReport(@Field("ringtone_id") String ringtone_id, @Field("message") String message);

    //post user favorites
    @FormUrlEncoded
    @POST("/api/v1/ringtones/user-favorites")
    Call<ViewsResponse> postGuestFavorites(@Field("ringtone_id") String ringtone_id, @Field("favorite_name") String favorite_name);

    //post user view
    @FormUrlEncoded
    @POST("/api/v1/guest/ringtone-views-log")
    Call<ViewsResponse> postViewCount(@Field("ringtone_id") String ringtone_id);

    //post download log
    @FormUrlEncoded
    @POST("/api/v1/guest/ringtone-download-log")
    Call<DownloadStatus> postDownload(@Field("ringtone_id") String ringtone_id, @Field("country_code") String country_code);

    // get api call with upload voice
    @POST("/api/v1/add-ringtone")
    Call<UploadResponse> sendVoice(@Header ("Authorization") String auth, @Body RequestBody file);

    // register user call
    @POST("/api/v1/register")
    Call<RegisterResponse> usarregister(@Body RegistrationRequest registrationrequest);

    // user profile
    @POST("/api/v1/user")
    Call<UserResponse> getUserProfile(@Header ("Authorization") String auth);

    //login
    @POST("/api/v1/login")
    Call<LoginResponse> userLogin(@Body LoginReequest logparam);

    //user-favorite
    @POST("/api/v1/ringtones/user-favorite")
    Call<FavoritesResponse> getUserfavorite(@Header ("Authorization") String auth, @Body FavoritesRequest favoriteslist);

    //user-favorite list
    @GET("api/v1/ringtones/user-favorites")
    Call<FavoritelistResponse> getFavoritelist(@Header ("Authorization") String auth);

    //user-profile upadted
    @POST("/api/v1/user-profile")
    Call<UserProfilaUpdateResponse> getUserupdateprofile(@Header ("Authorization") String auth, @Body UserProfilaUpdateRequst userprofileupdate);

    //user uploads
    @POST("/api/v1/user-uploads")
    Call<UserUploadResponse> getUseruploads(@Header ("Authorization") String auth);

    //refresh-token
    @POST("/api/v1/refresh-token")
    Call<RefreshResponse> RefreshToken(@Header ("Authorization") String auth);

    //upload ringtone
    @Multipart
    @POST("/api/v1/add-ringtone")
    Call<UploadResponse> UploadRingtone(@Header ("Authorization") String auth,@Part MultipartBody.Part file,@Part("title") RequestBody title,@Part("category_id") RequestBody category_id);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

}
