/*
 * One ad unit setting, where queueSize and loadInterval stay raw JSON strings, so callers must
 * parse them before any numeric use.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

data class AdsConfigfileItem(
    @SerializedName("queueSize")
    val queueSize: String,
    @SerializedName("format")
    val format: String,
    @SerializedName("adUnitId")
    val adUnitId: String,
    @SerializedName("loadInterval")
    val loadInterval: String
)
