/*
 * Gson maps tag frames keyed TIT2, TPE1, COMM, TYER and TCON. All of them are plain strings except
 * COMM, which is a nested COMM object.
 */
package com.dalridex.freetones.models

import com.dalridex.freetones.services.models.COMM
import com.google.gson.annotations.SerializedName

class Tags2 {
    @SerializedName("TIT2")
    val tIT2: String? = null

    @SerializedName("TPE1")
    val tPE1: String? = null

    @SerializedName("COMM")
    val cOMM: COMM? = null

    @SerializedName("TYER")
    val tYER: String? = null

    @SerializedName("TCON")
    val tCON: String? = null
}
