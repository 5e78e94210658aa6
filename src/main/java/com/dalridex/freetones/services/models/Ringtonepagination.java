/*
 * Gson target for a paged ringtone response; it also implements Serializable.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ringtonepagination implements Serializable {

	@SerializedName("message")
	public String message;

	@SerializedName("ringtones")
	public Ringtones ringtones;

	@SerializedName("status")
	public String status;

	/**
	 * The count is a String, so parse it before comparing or adding.
	 */
	@SerializedName("total_ringtones_count")
	public String total_ringtones_count;


}
