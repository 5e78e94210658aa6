/*
 * Gson maps a JSON object keyed by the ID3v2 frame identifiers TIT2, TDRC, COMM, TYER, TCON and
 * TPE1, each onto a nested object of the same-named type from services.models. Each property keeps
 * the key's spelling with its first letter lowercased, and each stays null when its key is absent.
 */
package com.dalridex.freetones.models

import com.dalridex.freetones.services.models.COMM
import com.dalridex.freetones.services.models.TCON
import com.dalridex.freetones.services.models.TDRC
import com.dalridex.freetones.services.models.TIT2
import com.dalridex.freetones.services.models.TPE1
import com.dalridex.freetones.services.models.TYER
import com.google.gson.annotations.SerializedName

class Id3v2TagsFlags {
    @SerializedName("TIT2")
    val tIT2: TIT2? = null

    @SerializedName("TDRC")
    val tDRC: TDRC? = null

    @SerializedName("COMM")
    val cOMM: COMM? = null

    @SerializedName("TYER")
    val tYER: TYER? = null

    @SerializedName("TCON")
    val tCON: TCON? = null

    @SerializedName("TPE1")
    val tPE1: TPE1? = null
}
