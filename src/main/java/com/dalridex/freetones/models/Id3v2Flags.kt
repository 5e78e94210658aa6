/*
 * Gson reads four nullable Boolean flags from the keys compression, unsynchronisation,
 * extended_header and experimental_indicator. Each flag is a read-only val that stays null when
 * its key is absent.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class Id3v2Flags {
    @SerializedName("compression")
    val compression: Boolean? = null

    @SerializedName("unsynchronisation")
    val unsynchronisation: Boolean? = null

    @SerializedName("extended_header")
    val extendedHeader: Boolean? = null

    @SerializedName("experimental_indicator")
    val experimentalIndicator: Boolean? = null
}
