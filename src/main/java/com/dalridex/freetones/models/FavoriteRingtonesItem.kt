/*
 * Gson maps one favorite-list record, with the same fields as DataItem plus audioBitrate, a nested
 * audioMiscData object, reportedBy, ringtoneId, userId and favoriteName. Unkeyed fields (isfav,
 * local, preparing, playing, viewType) hold client state that JSON parsing leaves at its initial
 * values. Unlike DataItem, this class is not Serializable, and its preparing and playing flags are
 * private.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class FavoriteRingtonesItem {
    @SerializedName("active")
    var active: Int? = null

    @SerializedName("audio_bitrate")
    var audioBitrate: String? = null

    /**
     * audio_misc_data is parsed as a nested object of type AudioMiscData, not as a string.
     */
    @SerializedName("audio_misc_data")
    var audioMiscData: AudioMiscData? = null

    @SerializedName("category_id")
    var categoryId: Int? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    @SerializedName("description")
    var description: Any? = null

    @SerializedName("ringtone_feature")
    var ringtoneFeature: String? = null

    @SerializedName("soft_delete_flag")
    var softDeleteFlag: Int? = null

    @SerializedName("soft_deleted_at")
    var softDeletedAt: Any? = null

    @SerializedName("updated_at")
    var updatedAt: String? = null

    /**
     * getIsfav1 simply returns isfav, which starts at 0 and has no JSON key.
     */
    fun getIsfav1(): Int {
        return isfav
    }

    var isfav = 0

    @SerializedName("uploaded_by")
    var uploadedBy: Int? = null

    @SerializedName("id")
    var id: Int? = null

    /**
     * reportedBy is Any?, so its runtime type depends on the JSON value Gson receives.
     */
    @SerializedName("reported_by")
    var reportedBy: Any? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * Here totalDownloads defaults to null, whereas DataItem defaults the same key to 0.
     */
    @SerializedName("total_downloads")
    var totalDownloads: Int? = null

    @SerializedName("audio_duration")
    var audioDuration: String? = null

    @SerializedName("ringtone_id")
    var ringtoneId: Int? = null

    @SerializedName("file_path")
    var filePath: String? = null

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("total_views")
    var totalViews: Int? = null

    @SerializedName("review_status")
    var reviewStatus: String? = null

    @SerializedName("file_storage")
    var fileStorage: String? = null

    @SerializedName("favorite_name")
    var favoriteName: String? = null

    @SerializedName("audio_size_formatted")
    var audioSizeFormatted: String? = null

    @SerializedName("audio_size_in_bytes")
    var audioSizeInBytes: String? = null

    /**
     * local is a plain public var with no JSON key, set by callers after parsing.
     */
    var local: String? = null

    /**
     * Being private, these flags are reached only through getPreparing/setPreparing and
     * getPlaying/setPlaying, and both start false.
     */
    private var preparing: Boolean = false
    private var playing: Boolean = false

    fun getPreparing(): Boolean? {
        return preparing
    }

    fun setPreparing(preparing: Boolean) {
        this.preparing = preparing
    }

    fun getPlaying(): Boolean? {
        return playing
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    /**
     * viewType has no JSON key, so every parsed item starts at 1 until a caller changes it.
     */
    var viewType: Int = 1
}
