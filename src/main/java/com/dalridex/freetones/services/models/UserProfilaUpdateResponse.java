/*
 * Gson target for a profile-update reply: status and message strings plus nested User and
 * ServerTimezone objects.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class UserProfilaUpdateResponse{

	@SerializedName("server_timezone")
	public ServerTimezone serverTimezone;

	@SerializedName("message")
	public String message;

	@SerializedName("user")
	public User user;

	@SerializedName("status")
	public String status;

}
