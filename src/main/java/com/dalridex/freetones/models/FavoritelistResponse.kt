/*
 * Gson maps the favorite-list response envelope, and the favorite_ringtones entries are parsed as
 * DataItem records.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class FavoritelistResponse {
    @SerializedName("favorite_ringtones")
    var favoriteRingtones: ArrayList<DataItem>  = ArrayList()

    @SerializedName("message")
    var message: String? = null

    @SerializedName("status")
    var status: String? = null
}
