/*
 * Six boolean flags that Gson reads from a "flags" object; APIC, GEOB, PRIV and COMM each hold
 * one. They are boxed Booleans, so a missing flag is null, not false.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class Flags {

    @SerializedName("file_alter_preservation")
    public Boolean fileAlterPreservation;

    @SerializedName("compression")
    public Boolean compression;

    @SerializedName("tag_alter_preservation")
    public Boolean tagAlterPreservation;

    @SerializedName("read_only")
    public Boolean readOnly;

    @SerializedName("encryption")
    public Boolean encryption;

    @SerializedName("grouping_identity")
    public Boolean groupingIdentity;
}
