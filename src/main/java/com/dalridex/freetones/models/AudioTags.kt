/*
 * Gson target for an audio file's tags, where every value is nullable and set only by
 * deserialization.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class AudioTags {
    @SerializedName("album")
    var album: String? = null
        private set

    @SerializedName("artist")
    var artist: String? = null
        private set

    @SerializedName("comment")
    var comment: String? = null
        private set

    /**
     * genre and track arrive as numbers, unlike the other tags, which are strings.
     */
    @SerializedName("genre")
    var genre: Int? = null
        private set

    @SerializedName("song")
    var song: String? = null
        private set

    @SerializedName("track")
    var track: Int? = null
        private set

    @SerializedName("year")
    var year: String? = null
        private set
}
