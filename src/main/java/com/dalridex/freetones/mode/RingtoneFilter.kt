/*
 * Holds filter fields that Gson maps to and from snake-case JSON keys: page count, filter order,
 * category id and filter name, all nullable strings. Each value can be reached three ways: the
 * public field property, a getter ending in 1, and a set function. The camel-case properties at
 * the end read the same fields and route their setters through those set functions.
 */
package com.dalridex.freetones.mode

import com.google.gson.annotations.SerializedName

class RingtoneFilter {
   constructor()


    /**
     * Each field stays null until Gson or a setter fills it, so readers must handle null.
     */
    @SerializedName("page_count")
   var page_count: String? = null
   @SerializedName("filter_order")
   var filterorder: String? = null

    fun getFilterorder1(): String? {
        return filterorder
    }

    @SerializedName("category_id")
    var categoryid: String? = null

    @SerializedName("filter_name")
    var filtername: String? = null
    fun getCategoryid1(): String? {
        return categoryid
    }

    fun getFiltername1(): String? {
        return filtername
    }

    fun getPage_count1(): String? {
        return page_count
    }


    fun setFilterOrder(order: String?) {
        this.filterorder = order
    }

    fun setPageCount(count: String?) {
        this.page_count = count
    }
    fun setFilterName(filtername: String?) {
        this.filtername = filtername
    }

    fun setCategoryId(caty_id: String?) {
        this.categoryid = caty_id
    }

    // The names callers assign. The setter functions above already take the JVM setter names.
    var filterOrder: String? get() = filterorder; @JvmName("filterOrder") set(order) = setFilterOrder(order)
    var categoryId: String? get() = categoryid; @JvmName("categoryId") set(caty_id) = setCategoryId(caty_id)
    var filterName: String? get() = filtername; @JvmName("filterName") set(name) = setFilterName(name)
}
