/*
 * Uses the same keys as Tags, except track is an Integer, so a JSON track such as "3/12" makes
 * Gson throw.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class Tags1{

	@SerializedName("genre")
	public Integer genre;

	@SerializedName("song")
	public String song;

	@SerializedName("album")
	public String album;

	@SerializedName("comment")
	public String comment;

	@SerializedName("track")
	public Integer track;

	@SerializedName("year")
	public String year;

	@SerializedName("artist")
	public String artist;

}
