/*
 * Four boolean flags that Gson reads from JSON. As boxed Booleans, any flag absent from the JSON
 * stays null rather than false.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class Id3v2Flags {

    @SerializedName("experimental_indicator")
    public Boolean experimentalIndicator;

    @SerializedName("unsynchronisation")
    public Boolean unsynchronisation;

    @SerializedName("compression")
    public Boolean compression;

    @SerializedName("extended_header")
    public Boolean extendedHeader;
}
