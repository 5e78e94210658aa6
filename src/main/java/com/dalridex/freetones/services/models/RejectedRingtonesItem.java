/*
 * Gson reads one ringtone entry, with nested AudioMiscData and AudioTags objects, into the
 * annotated fields; preparing, playing, local and viewType are client-side state behind the
 * accessors. Numbers use Integer, so missing keys leave null. description and soft_deleted_at are
 * typed Object.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class RejectedRingtonesItem {

	@SerializedName("audio_duration")
	public String audioDuration;

	@SerializedName("review_status")
	public String reviewStatus;

	@SerializedName("total_views")
	public Integer totalViews;

	@SerializedName("audio_size_in_bytes")
	public String audioSizeInBytes;

	@SerializedName("ringtone_feature")
	public String ringtoneFeature;

	@SerializedName("file_storage")
	public String fileStorage;

	@SerializedName("active")
	public Integer active;

	@SerializedName("id")
	public Integer id;

	/**
	 * A JSON string arrives as String and a number as Double, so check the type before casting.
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

	@SerializedName("audio_misc_data")
	public AudioMiscData audioMiscData;

	@SerializedName("total_downloads")
	public Integer totalDownloads;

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

	/**
	 * Read as one object; a JSON array under "audio_tags" would make Gson throw.
	 */
	@SerializedName("audio_tags")
	public AudioTags audioTags;

	@SerializedName("title")
	public String title;

	/**
	 * Boxed Boolean that defaults to false; setting null makes any unboxing throw.
	 */
	public Boolean preparing = false;
	public Boolean playing = false;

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
	 * Starts at 1 for each instance until setViewType changes it.
	 */
	public int viewType = 1;

	public void setLocal(String url) {
		this.local = url;
	}

	public String getLocal() {
		return local;
	}
	public String local;

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
