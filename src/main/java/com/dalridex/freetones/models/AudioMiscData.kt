/*
 * Receives audio file details parsed by Gson, such as size, bit rate, duration, frame count, ID3
 * data and tag lists. Each property starts null and has a private setter, so only reflective
 * deserialization fills it. Any key absent from the JSON stays null.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class AudioMiscData {
    @SerializedName("audioSize")
    var audioSize: Int? = null
        private set

    @SerializedName("bitRate")
    var bitRate: Int? = null
        private set

    @SerializedName("channel")
    var channel: String? = null
        private set

    @SerializedName("codecVersion")
    var codecVersion: Int? = null
        private set

    @SerializedName("duration")
    var duration: Double? = null
        private set

    /**
     * Keys with a leading underscore map to plain property names, so the SerializedName string,
     * not the property name, must match the JSON.
     */
    @SerializedName("_fileName")
    var fileName: List<Any?>? = null
        private set

    @SerializedName("_fileSize")
    var fileSize: Int? = null
        private set

    @SerializedName("_framesCount")
    var framesCount: Int? = null
        private set

    /**
     * Any-typed values take whatever JSON shape arrives, and with default Gson settings numbers
     * become Double and objects become maps.
     */
    @SerializedName("_id3Size")
    var id3Size: Any? = null
        private set

    @SerializedName("id3v2Flags")
    var id3v2Flags: List<Any?>? = null
        private set

    @SerializedName("id3v2MajorVersion")
    var id3v2MajorVersion: Any? = null
        private set

    @SerializedName("id3v2MinorVersion")
    var id3v2MinorVersion: Any? = null
        private set

    @SerializedName("id3v2TagsFlags")
    var id3v2TagsFlags: List<Any?>? = null
        private set

    @SerializedName("isVbr")
    var isVbr: Boolean? = null
        private set

    @SerializedName("layerVersion")
    var layerVersion: Int? = null
        private set

    @SerializedName("_parsingTime")
    var parsingTime: Double? = null
        private set

    @SerializedName("sampleRate")
    var sampleRate: Int? = null
        private set

    @SerializedName("tags")
    var tags: List<Any?>? = null
        private set

    @SerializedName("tags1")
    var tags1: List<Any?>? = null
        private set

    @SerializedName("tags2")
    var tags2: List<Any?>? = null
        private set

    @SerializedName("vbrProperties")
    var vbrProperties: List<Any?>? = null
        private set
}
