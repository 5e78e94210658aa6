/*
 * Holds one wallpaper record as Gson fills it from JSON: each nullable property is bound to the
 * snake_case key in its SerializedName annotation, and a key missing from the input leaves that
 * property null. Serializable lets a whole record be written out with Java serialization.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WallpapersItem : Serializable {
    @SerializedName("soft_delete_flag")
    val softDeleteFlag: Int? = null

    @SerializedName("audio_duration")
    val audioDuration: Any? = null

    @SerializedName("updated_at")
    val updatedAt: String? = null

    @SerializedName("description")
    val description: Any? = null

    @SerializedName("review_status")
    val reviewStatus: String? = null

    @SerializedName("audio_bitrate")
    val audioBitrate: Any? = null

    @SerializedName("audio_tags")
    val audioTags: Any? = null

    @SerializedName("uploaded_by")
    val uploadedBy: Int? = null

    @SerializedName("audio_size_in_bytes")
    val audioSizeInBytes: Any? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("wallpaper_feature")
    val wallpaperFeature: String? = null

    @SerializedName("audio_size_formatted")
    val audioSizeFormatted: Any? = null

    @SerializedName("created_at")
    val createdAt: String? = null

    @SerializedName("soft_deleted_at")
    val softDeletedAt: Any? = null

    @SerializedName("id")
    val id: Int? = null

    @SerializedName("active")
    val active: Int? = null

    @SerializedName("category_id")
    val categoryId: Int? = null

    @SerializedName("audio_misc_data")
    val audioMiscData: Any? = null

    @SerializedName("total_views")
    val totalViews: Int? = null

    @SerializedName("file_storage")
    val fileStorage: String? = null

    @SerializedName("file_path")
    val filePath: String? = null

    @SerializedName("total_downloads")
    val totalDownloads: Int? = null
}
