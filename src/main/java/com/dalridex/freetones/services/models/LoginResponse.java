/*
 * Gson reads the token, its type, its expiry both as an Integer count and as a string, a nested
 * ServerTimezone, and the status and message strings.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("token_type")
    public String tokenType;

    @SerializedName("token")
    public String token;

    @SerializedName("server_timezone")
    public ServerTimezone serverTimezone;

    @SerializedName("expires_in")
    public Integer expiresIn;

    @SerializedName("expires_at")
    public String expiresAt;

    @SerializedName("message")
    public String message;
}
