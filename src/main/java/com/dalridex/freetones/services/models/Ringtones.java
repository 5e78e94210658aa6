package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of ringtones: the page's items, the total over all pages, the last page number and the
 * URL of the next page (null on the last page).
 */
public class Ringtones implements Serializable {

	@SerializedName("data")
	public List<DataItem> data;

	@SerializedName("total")
	public int total;

	@SerializedName("last_page")
	public int lastPage;

	@SerializedName("next_page_url")
	public String nextPageUrl;
}
