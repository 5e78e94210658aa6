/*
 * Typed tag values that Gson reads from an "audio_tags" object, as RejectedRingtonesItem declares.
 * genre is an Integer, while the other tags, year included, stay strings.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class AudioTags {

	@SerializedName("album")
	public String album;

	@SerializedName("artist")
	public String artist;

	@SerializedName("song")
	public String song;

	@SerializedName("track")
	public String track;

	@SerializedName("genre")
	public Integer genre;

	@SerializedName("year")
	public String year;

	@SerializedName("comment")
	public String comment;
}
