/*
 * Gson target holding just the status and message strings of a reply.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class ViewsResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("status")
    public String status;
}
