package com.dalridex.freetones.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The page of ringtones inside Ringtonepagination. Java, so that Kotlin sees data as a platform
 * type: its callers hold it as ArrayList<DataItem>? and as lists of DataItem?.
 */
public class Ringtones {

    @SerializedName("data")
    public ArrayList<DataItem> data;

    @SerializedName("total")
    public Integer total;

    @SerializedName("last_page")
    public Integer lastPage;

    @SerializedName("next_page_url")
    public String nextPageUrl;
}
