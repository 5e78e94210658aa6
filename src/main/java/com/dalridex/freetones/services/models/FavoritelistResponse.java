/*
 * The list starts empty, so if a response lacks "favorite_ringtones", callers get an empty list
 * instead of null.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FavoritelistResponse {

	@SerializedName("message")
	public String message;

	@SerializedName("favorite_ringtones")
	public List<FavoriteRingtonesItem> favoriteRingtones = new ArrayList<>();

	@SerializedName("status")
	public String status;
}
