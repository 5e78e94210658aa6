/*
 * Request body for the ringtone paging calls, mapped by Gson to page_count, category_id,
 * filter_name and filter_order, all held as strings that stay null until their setters run.
 */
package com.dalridex.freetones.services.model;

import com.google.gson.annotations.SerializedName;

public class RingtoneFilter {

    /**
     * Values are strings, so a page count of 2 is set as "2" and serialized as a JSON string.
     */
    @SerializedName("page_count")
    public String page_count = null;
    @SerializedName("category_id")
    public String categoryid = null;
    @SerializedName("filter_name")
    public String filtername = null;
    @SerializedName("filter_order")
    public String filterorder = null;



    public String getPage_count() {
        return page_count;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getFiltername() {
        return filtername;
    }

    public String getFilterorder() {
        return filterorder;
    }

    public void setFilterOrder(String filterorder) {
        this.filterorder = filterorder;
    }

    public void setPageCount(String page_count) {
        this.page_count = page_count;
    }

    public void setFilterName(String filtername) {
        this.filtername =filtername;
    }

    public void setCategoryId(String categoryid) {
        this.categoryid =categoryid;
    }
}
