/*
 * Holds only the "message" and "status" strings that Gson reads from the response.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class FavoritesResponse {

	@SerializedName("message")
	public String message;

	@SerializedName("status")
	public String status;
}
