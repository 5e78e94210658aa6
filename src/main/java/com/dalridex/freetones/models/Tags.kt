/*
 * Gson maps a flat set of tag values. genre and track are Int? while the rest are strings, so a
 * non-numeric string under those keys makes Gson throw while parsing.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class Tags {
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
