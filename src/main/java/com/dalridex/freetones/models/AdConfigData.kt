/*
 * Wraps the "data" JSON array, which Gson parses into ad entries.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

data class AdConfigData(
    @SerializedName("data")
    val data: List<AdData>
)
