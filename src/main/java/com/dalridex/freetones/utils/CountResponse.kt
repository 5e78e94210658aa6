/*
 * Gson model mapping the JSON "showconfig" array to a ShowconfigItem list.
 */
package com.dalridex.freetones.utils

import com.google.gson.annotations.SerializedName

class CountResponse(

    @SerializedName("showconfig")
    val showconfig: List<ShowconfigItem>
)
