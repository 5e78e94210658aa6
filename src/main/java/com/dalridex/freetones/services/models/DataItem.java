/*
 * A ringtone entry filled by Gson and listed in LatestRingtones. Besides the JSON fields, it
 * carries playback state, a local path and viewType, and it can hold a native ad. Being
 * Serializable, it can go through Java serialization, but the ad reference does not survive that.
 */
package com.dalridex.freetones.services.models;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataItem implements Serializable {

    @SerializedName("review_status")
    public String reviewStatus;

    /**
     * Counts and ids are primitive ints, so a missing key leaves 0 rather than null.
     */
    @SerializedName("total_views")
    public int totalViews;

    @SerializedName("ringtone_feature")
    public String ringtoneFeature;

    @SerializedName("file_storage")
    public String fileStorage;

    @SerializedName("active")
    public int active;

    @SerializedName("id")
    public int id;

    @SerializedName("description")
    public String description;

    @SerializedName("file_path")
    public String filePath;

    @SerializedName("uploaded_by")
    public int uploadedBy;

    @SerializedName("total_downloads")
    public int totalDownloads;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("category_id")
    public int categoryId;

    @SerializedName("updated_at")
    public String updatedAt;

    @SerializedName("title")
    public String title;

    @SerializedName("audio_size_formatted")
    public String audioSizeFormatted;

    @SerializedName("audio_duration")
    public String audioDuration;

    /**
     * transient keeps the ad out of Java serialization and, by Gson's default, out of JSON. A
     * deserialized copy therefore has null here.
     */
    private transient UnifiedNativeAd nativead;

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String local;
    /**
     * Boxed Boolean that defaults to false; storing null would make unboxing throw.
     */
    public Boolean preparing = false;
    public Boolean playing = false;

    public UnifiedNativeAd getNativead() {
        return nativead;
    }

    public void setNativead(UnifiedNativeAd nativead) {
        this.nativead = nativead;
    }

    public Boolean getPreparing() {
        return preparing;
    }

    public void setPreparing(Boolean preparing) {
        this.preparing = preparing;
    }

    public Boolean getPlaying() {
        return playing;
    }

    public void setPlaying(Boolean playing) {
        this.playing = playing;
    }

    /**
     * Starts at 1 on every instance, Gson-built ones included, until setViewType changes it.
     */
    public int viewType = 1;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
