/*
 * Holds the single "status" string that Gson reads from this JSON response.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class DownloadStatus {

    @SerializedName("status")
    public String status;
}
