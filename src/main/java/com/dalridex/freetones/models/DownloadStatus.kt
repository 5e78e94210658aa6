package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class DownloadStatus {
    @SerializedName("status")
    var status: String? = null
}
