/*
 * Gson target for a reply holding status and message strings and a User.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class UserResponse{

	@SerializedName("message")
	public String message;

	@SerializedName("user")
	public User user;

	@SerializedName("status")
	public String status;

}
