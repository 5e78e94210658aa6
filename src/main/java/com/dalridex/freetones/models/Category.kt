package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Category {
    @SerializedName("status")
    var status: String? = null

    /**
     * Read from the JSON key "categories" but exposed as data.
     */
    @SerializedName("categories")
    var data: ArrayList<CategoriesItem>? = null
}
