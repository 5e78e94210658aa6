/*
 * Gson reads a set of nullable Boolean flags from keys such as read_only, encryption and
 * compression. The properties are read-only vals, so values come only from deserialization, and
 * any key missing from the JSON leaves its flag null.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

class Flags {
    @SerializedName("read_only")
    val readOnly: Boolean? = null

    @SerializedName("tag_alter_preservation")
    val tagAlterPreservation: Boolean? = null

    @SerializedName("encryption")
    val encryption: Boolean? = null

    @SerializedName("file_alter_preservation")
    val fileAlterPreservation: Boolean? = null

    @SerializedName("compression")
    val compression: Boolean? = null

    @SerializedName("grouping_identity")
    val groupingIdentity: Boolean? = null
}
