/*
 * Gson target for a JSON object whose "categories" key holds a list of CategoriesItem.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class WallCategory {
    @SerializedName("categories")
    var categories: List<CategoriesItem>? = null
}
