/*
 * Gson reads one ringtone entry, with a nested AudioMiscData, into the annotated fields;
 * preparing, playing, local and viewType are client-side state behind the accessors. Counts, ids
 * and flags are primitive ints, so a missing key reads as 0. ringtone_feature and soft_deleted_at
 * are typed Object and take whatever JSON value arrives.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PendingRingtonesItem {

    @SerializedName("review_status")
    public String reviewStatus;

    @SerializedName("total_views")
    public int totalViews;

    @SerializedName("audio_size_in_bytes")
    public String audioSizeInBytes;

    /**
     * Boxed Boolean that starts at false; a null stored through the setter throws once it is
     * unboxed.
     */
    public Boolean preparing = false;
    public Boolean playing = false;
    @SerializedName("ringtone_feature")
    public Object ringtoneFeature;

    @SerializedName("file_storage")
    public String fileStorage;

    /**
     * Gson expects a JSON array here and throws on an object. RejectedRingtonesItem reads the same
     * key as a single AudioTags object.
     */
    @SerializedName("audio_tags")
    public List<Object> audioTags;

    @SerializedName("active")
    public int active;

    @SerializedName("id")
    public int id;

    @SerializedName("description")
    public String description;

    @SerializedName("file_path")
    public String filePath;

    @SerializedName("audio_size_formatted")
    public String audioSizeFormatted;

    @SerializedName("audio_bitrate")
    public String audioBitrate;

    @SerializedName("uploaded_by")
    public int uploadedBy;

    @SerializedName("total_downloads")
    public int totalDownloads;

    @SerializedName("category_id")
    public int categoryId;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("soft_deleted_at")
    public Object softDeletedAt;

    @SerializedName("soft_delete_flag")
    public int softDeleteFlag;

    @SerializedName("updated_at")
    public String updatedAt;

    @SerializedName("title")
    public String title;

    @SerializedName("audio_duration")
    public String audioDuration;

    @SerializedName("audio_misc_data")
    public AudioMiscData audioMiscData;

    public String local;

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
     * Starts at 1 until setViewType changes it.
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
