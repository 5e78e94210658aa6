/*
 * Gson maps one page of a paginated listing. It holds URLs for the first, previous, next and last
 * pages, position counters such as from, to, current_page, last_page and per_page, a links list,
 * and the page's items in data. Every field except total is nullable and starts null.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Wallpapers {
    @SerializedName("next_page_url")
    var nextPageUrl: String? = null

    @SerializedName("path")
    var path: String? = null

    @SerializedName("from")
    var from: Int? = null

    @SerializedName("last_page")
    var lastPage: Int? = null

    @SerializedName("per_page")
    var perPage: Int? = null

    /**
     * prevPageUrl and nextPageUrl stay null both when the key is absent and when the JSON value is
     * null, so callers cannot tell those cases apart.
     */
    @SerializedName("prev_page_url")
    var prevPageUrl: String? = null

    @SerializedName("first_page_url")
    var firstPageUrl: String? = null

    @SerializedName("last_page_url")
    var lastPageUrl: String? = null

    @SerializedName("links")
    var links: List<LinksItem>? = null

    @SerializedName("current_page")
    var currentPage: Int? = null

    /**
     * The page items are parsed as DataItem records, the same class used for ringtone records
     * elsewhere.
     */
    @SerializedName("data")
    var data: java.util.ArrayList<DataItem>? = null

    /**
     * total starts at 0 rather than null, so it reads 0 when the key is missing.
     */
    @SerializedName("total")
    var total: Int? = 0

    @SerializedName("to")
    var to: Int? = null
}
