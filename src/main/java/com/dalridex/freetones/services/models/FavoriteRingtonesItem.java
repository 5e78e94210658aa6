/*
 * Gson reads one ringtone entry into the annotated fields. Besides the usual ringtone fields and a
 * nested AudioMiscData, it has favorite details from "ringtone_id", "user_id" and "favorite_name".
 * The fields preparing, playing, local, viewType and isfav hold client-side state and have no JSON
 * key annotation. This class is the element type of FavoritelistResponse's list.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class FavoriteRingtonesItem {

    /**
     * ringtone_id and id are separate keys here, read into separate fields.
     */
    @SerializedName("ringtone_id")
    public Integer ringtoneId;

    @SerializedName("review_status")
    public String reviewStatus;

    @SerializedName("total_views")
    public Integer totalViews;

    @SerializedName("audio_size_in_bytes")
    public String audioSizeInBytes;

    /**
     * Boxed Boolean that defaults to false; storing null through setPreparing or setPlaying makes
     * unboxing throw.
     */
    public Boolean preparing = false;
    public Boolean playing = false;
    @SerializedName("audio_misc_data")
    public AudioMiscData audioMiscData;

    @SerializedName("ringtone_feature")
    public String ringtoneFeature;

    @SerializedName("file_storage")
    public String fileStorage;

    @SerializedName("active")
    public Integer active;

    @SerializedName("user_id")
    public Integer userId;

    /**
     * Object-typed, so a string arrives as String and a number as Double; reportedBy and
     * softDeletedAt behave the same way.
     */
    @SerializedName("description")
    public Object description;

    @SerializedName("file_path")
    public String filePath;

    @SerializedName("audio_size_formatted")
    public String audioSizeFormatted;

    @SerializedName("audio_bitrate")
    public String audioBitrate;

    @SerializedName("uploaded_by")
    public Integer uploadedBy;

    @SerializedName("total_downloads")
    public Integer totalDownloads;

    @SerializedName("favorite_name")
    public String favoriteName;

    @SerializedName("category_id")
    public Integer categoryId;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("soft_deleted_at")
    public Object softDeletedAt;

    @SerializedName("soft_delete_flag")
    public Integer softDeleteFlag;

    @SerializedName("updated_at")
    public String updatedAt;

    @SerializedName("id")
    public Integer id;

    @SerializedName("audio_duration")
    public String audioDuration;

    @SerializedName("reported_by")
    public Object reportedBy;

    @SerializedName("title")
    public String title;
    public String local;
    /**
     * Starts at 0 and has a getter but no setter, so any other value must be written to the public
     * field.
     */
    public int isfav;

    public int getIsfav() {
        return isfav;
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
     * Starts at 1 and changes only through setViewType or the public field.
     */
    public int viewType = 1;

    public void setLocal(String url) {
        this.local = url;
    }

    public String getLocal() {
        return local;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
