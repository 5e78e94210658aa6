/*
 * Gson target for one ringtone JSON object. Each public field is filled from the key named in its
 * @SerializedName, and a key missing from the JSON leaves its field null, including the Integer
 * fields.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ringtone{

	@SerializedName("audio_bitrate")
	public String audioBitrate;

	@SerializedName("updated_at")
	public String updatedAt;

	@SerializedName("title")
	public String title;

	@SerializedName("audio_misc_data")
	public AudioMiscData audioMiscData;

	/**
	 * The element type is Object, so Gson builds each tag as whatever JSON value it finds, such as
	 * a map, string or number.
	 */
	@SerializedName("audio_tags")
	public List<Object> audioTags;

	@SerializedName("total_views")
	public Integer totalViews;

	@SerializedName("audio_size_formatted")
	public String audioSizeFormatted;

	@SerializedName("soft_delete_flag")
	public Integer softDeleteFlag;

	/**
	 * The size arrives as a String, so parse it before doing arithmetic.
	 */
	@SerializedName("audio_size_in_bytes")
	public String audioSizeInBytes;

	@SerializedName("audio_duration")
	public String audioDuration;

	@SerializedName("uploaded_by")
	public Integer uploadedBy;

	@SerializedName("total_downloads")
	public Integer totalDownloads;

	/**
	 * Typed as Object, so null or any JSON value is accepted without a parse error.
	 */
	@SerializedName("soft_deleted_at")
	public Object softDeletedAt;

	@SerializedName("review_status")
	public String reviewStatus;

	@SerializedName("category_id")
	public Integer categoryId;

	@SerializedName("id")
	public Integer id;

	@SerializedName("file_path")
	public String filePath;

	@SerializedName("ringtone_feature")
	public String ringtoneFeature;

	@SerializedName("description")
	public Object description;

	@SerializedName("created_at")
	public String createdAt;

	@SerializedName("file_storage")
	public String fileStorage;

	@SerializedName("active")
	public Integer active;
}
