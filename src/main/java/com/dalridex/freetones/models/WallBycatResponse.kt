/*
 * Gson maps a wallpaper response envelope holding message, status and a nested Wallpapers page,
 * each null when its key is absent.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class WallBycatResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("wallpapers")
    var wallpapers: Wallpapers? = null
}
