package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class ViewsResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("status")
    var status: String? = null
}
