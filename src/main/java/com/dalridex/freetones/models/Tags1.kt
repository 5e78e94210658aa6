/*
 * Gson maps the same seven keys as Tags with the same types, so a non-numeric genre or track also
 * makes parsing throw.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class Tags1 {
    @SerializedName("album")
    val album: String? = null

    @SerializedName("artist")
    val artist: String? = null

    @SerializedName("comment")
    val comment: String? = null

    @SerializedName("genre")
    val genre: Int? = null

    @SerializedName("song")
    val song: String? = null

    @SerializedName("year")
    val year: String? = null

    @SerializedName("track")
    val track: Int? = null
}
