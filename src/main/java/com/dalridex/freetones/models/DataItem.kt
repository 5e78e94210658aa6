/*
 * Gson maps one ringtone record from JSON onto this Serializable bean by its @SerializedName keys.
 * Fields without a key (islocal, isfav, isplaying, ispreparing) are never read from JSON. They
 * hold per-item client state that callers set through the accessor pairs. Nothing here marks them
 * transient, so Java serialization carries them along with the parsed fields.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DataItem : Serializable {
    @SerializedName("active")
    var active: Int? = null

    @SerializedName("audio_size_in_bytes")
    var audioSizeInBytes: String? = null

    @SerializedName("category_id")
    var categoryId: Int? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    /**
     * description and softDeletedAt are typed Any?, so Gson fills them with whatever JSON type
     * arrives (string, number, map or list), and readers must check the type before use.
     */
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

    @SerializedName("uploaded_by")
    var uploadedBy: Int? = null

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("audio_size_formatted")
    var audioSizeFormatted: String? = null

    /**
     * Unlike the other counters, totalDownloads starts at 0, so it stays 0 rather than null when
     * the key is absent.
     */
    @SerializedName("total_downloads")
    var totalDownloads: Int? = 0

    @SerializedName("audio_duration")
    var audioDuration: String? = null

    @SerializedName("file_path")
    var filePath: String? = null

    @SerializedName("total_views")
    var totalViews: Int? = null

    @SerializedName("review_status")
    var reviewStatus: String? = null

    @SerializedName("file_storage")
    var fileStorage: String? = null

    /**
     * islocal has no JSON key; it is written only through setLocal and read back through the local
     * getter.
     */
    var islocal: String? = null

    /**
     * getIsfav1 returns isfav unchanged; both paths read the same field.
     */
    fun getIsfav1(): Int {
        return isfav
    }

    var isfav = 0

    var isplaying: Boolean=false


    var ispreparing: Boolean=false
    /**
     * These getters return Boolean? but read non-null fields that start false, so they never yield
     * null.
     */
    fun getPreparing(): Boolean? {
        return ispreparing
    }

    fun setPreparing(preparing: Boolean) {
        ispreparing = preparing
    }

    fun getPlaying(): Boolean? {
        return isplaying
    }

    fun setPlaying(playing: Boolean) {
        isplaying = playing
    }

    val local: String? get() {
        return islocal
    }

    fun setLocal(localPath: String) {
        islocal = localPath
    }
}
