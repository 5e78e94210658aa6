/*
 * Gson model whose two fields are filled from the JSON keys click_count, kept as a string, and
 * show_first_click.
 */
package com.dalridex.freetones.utils

import com.google.gson.annotations.SerializedName

class ShowconfigItem(
    @SerializedName("click_count")
    val clickCount: String,
    @SerializedName("show_first_click")
    val showFirstClick: Boolean
)
