/*
 * Gson target for a tag object. Genre is read as a number, while track and the other keys stay
 * strings.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class Tags{

	@SerializedName("genre")
	public Integer genre;

	@SerializedName("song")
	public String song;

	@SerializedName("album")
	public String album;

	@SerializedName("comment")
	public String comment;

	@SerializedName("track")
	public String track;

	@SerializedName("year")
	public String year;

	@SerializedName("artist")
	public String artist;

}
