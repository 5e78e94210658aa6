/*
 * Gson reads the "categories" array into the field named data, alongside the status and message
 * strings.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("categories")
    public List<CategoryItems> data;

}
