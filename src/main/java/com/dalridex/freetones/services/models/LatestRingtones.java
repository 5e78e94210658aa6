/*
 * Gson reads the "ringtones" array into DataItem objects. Like DataItem, this class is
 * Serializable, though each item's transient ad is lost.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LatestRingtones implements Serializable {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("ringtones")
    public List<DataItem> ringtones;
}
