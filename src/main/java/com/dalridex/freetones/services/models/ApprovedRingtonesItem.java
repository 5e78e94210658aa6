/*
 * Gson reads one ringtone entry from JSON into the annotated fields. The fields preparing,
 * playing, local and viewType carry no key annotation and hold client-side state that callers
 * change through the accessors. Numeric fields use Integer, so a missing key leaves null rather
 * than 0. Sizes, bitrate, duration and timestamps stay as the server's strings.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class ApprovedRingtonesItem{

	@SerializedName("audio_duration")
	public String audioDuration;

	@SerializedName("review_status")
	public String reviewStatus;

	@SerializedName("total_views")
	public Integer totalViews;

	@SerializedName("audio_size_in_bytes")
	public String audioSizeInBytes;

	/**
	 * Boxed Boolean that starts at false. setPreparing(null) would store null, and unboxing
	 * getPreparing() would then throw.
	 */
	public Boolean preparing = false;
	public Boolean playing = false;
	@SerializedName("ringtone_feature")
	public String ringtoneFeature;

	@SerializedName("file_storage")
	public String fileStorage;

	@SerializedName("active")
	public Integer active;

	@SerializedName("id")
	public Integer id;

	@SerializedName("description")
	public String description;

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

	@SerializedName("category_id")
	public Integer categoryId;

	@SerializedName("created_at")
	public String createdAt;

	@SerializedName("soft_deleted_at")
	public String softDeletedAt;

	@SerializedName("soft_delete_flag")
	public Integer softDeleteFlag;

	@SerializedName("updated_at")
	public String updatedAt;

	/**
	 * No annotation ties this to a server key; setLocal stores whatever string the caller passes.
	 */
	public String local;
	@SerializedName("title")
	public String title;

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
	 * Starts at 1 on every new instance; setViewType is how callers change it.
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
