/*
 * One category entry; it is Serializable, so the whole object can go through Java serialization.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItems implements Serializable {
    /**
     * Primitive int, so a missing or null id leaves 0, and the same holds for position.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    /**
     * Unlike in the ringtone models, active is a String here.
     */
    @SerializedName("active")
    public String active;

    @SerializedName("file_path")
    public String filePath;

    @SerializedName("file_storage")
    public String fileStorage;

    @SerializedName("position")
    public int position;

    @SerializedName("category_feature")
    public String categoryFeature = null;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("updated_at")
    public String updatedAt;
}
