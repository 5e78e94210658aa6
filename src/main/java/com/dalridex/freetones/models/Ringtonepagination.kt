/*
 * Gson maps a paged ringtone response whose ringtones key is a nested Ringtones object. Both
 * counts are non-null Int fields that start at 0, so a missing count reads 0 rather than null.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class Ringtonepagination {
    @SerializedName("message")
    val message: String? = null

    @SerializedName("ringtones")
    val ringtones: Ringtones? = null

    @SerializedName("total_ringtones_count")
    val totalRingtonesCount: Int = 0

    @SerializedName("current_page_ringtones_count")
    val currentPageRingtonesCount: Int = 0

    @SerializedName("status")
    val status: String? = null

}
