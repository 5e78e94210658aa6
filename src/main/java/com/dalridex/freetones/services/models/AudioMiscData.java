/*
 * Maps a nested JSON object of audio-file details, which Gson reads into the audioMiscData field
 * of the ringtone item classes. The annotations map keys with a leading underscore, such as
 * "_fileSize", to plain Java names.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioMiscData {

    @SerializedName("audioSize")
    public Integer audioSize;

    /**
     * Declared as List<Object>, so Gson builds generic values rather than typed model classes:
     * JSON objects become maps and numbers become Double.
     */
    @SerializedName("vbrProperties")
    public List<Object> vbrProperties;

    @SerializedName("_fileName")
    public List<Object> fileName;

    @SerializedName("_framesCount")
    public Integer framesCount;

    @SerializedName("id3v2TagsFlags")
    public List<Object> id3v2TagsFlags;

    /**
     * The Object type accepts whatever JSON kind arrives; a number lands as Double and a string as
     * String.
     */
    @SerializedName("id3v2MinorVersion")
    public Object id3v2MinorVersion;

    @SerializedName("_fileSize")
    public Integer fileSize;

    @SerializedName("sampleRate")
    public Integer sampleRate;

    @SerializedName("channel")
    public String channel;

    @SerializedName("isVbr")
    public Boolean isVbr;

    @SerializedName("_parsingTime")
    public Double parsingTime;

    @SerializedName("layerVersion")
    public Integer layerVersion;

    @SerializedName("tags")
    public List<Object> tags;

    @SerializedName("duration")
    public Double duration;

    @SerializedName("tags2")
    public List<Object> tags2;

    @SerializedName("_id3Size")
    public Object id3Size;

    @SerializedName("tags1")
    public List<Object> tags1;

    @SerializedName("id3v2Flags")
    public List<Object> id3v2Flags;

    @SerializedName("id3v2MajorVersion")
    public Object id3v2MajorVersion;

    @SerializedName("bitRate")
    public Integer bitRate;

    @SerializedName("codecVersion")
    public Integer codecVersion;
}
