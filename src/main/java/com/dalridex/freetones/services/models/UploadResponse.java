/*
 * Gson target for an upload reply carrying a status string, a message and an Errors object.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class UploadResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("errors")
    public Errors errors;

    @SerializedName("status")
    public String status;


}
