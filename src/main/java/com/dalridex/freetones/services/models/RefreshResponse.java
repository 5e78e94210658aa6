/*
 * Gson reads a token with its type and expiry, the nested ServerTimezone and User objects, and the
 * status and message strings. LoginResponse has the same fields except user.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class RefreshResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("token_type")
    public String tokenType;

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
