/*
 * Gson reads two strings, and the JSON key short maps to the property jsonMemberShort.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class JsonMember {
    @SerializedName("short")
    val jsonMemberShort: String? = null

    @SerializedName("actual")
    val actual: String? = null
}
