/*
 * Gson reads the "access_token" and "token" keys into separate fields, along with the token type,
 * expiry, ServerTimezone, User, and the status and message strings.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

	@SerializedName("status")
	public String status;

	@SerializedName("token_type")
	public String tokenType;

	@SerializedName("access_token")
	public String accessToken;

	@SerializedName("token")
	public String token;

	@SerializedName("server_timezone")
	public ServerTimezone serverTimezone;

	@SerializedName("user")
	public User user;

	@SerializedName("expires_in")
	public Integer expiresIn;

	@SerializedName("expires_at")
	public String expiresAt;

	@SerializedName("message")
	public String message;
}
