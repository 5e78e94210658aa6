/*
 * Gson maps one ad entry's type, ID and enabled flag from capitalised keys.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

data class AdData(
    @SerializedName("AdmobType")
    val admobType: String,
    @SerializedName("Ad_ID")
    val adID: String,
    @SerializedName("Enable")
    val enable: Boolean
)
