/*
 * Gson reads each annotated key of this JSON object into its own nested model class.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class COMM {

    @SerializedName("eng")
    public Eng eng;

    @SerializedName("")
    public JsonMember jsonMember;

    @SerializedName("flags")
    public Flags flags;

    @SerializedName("XXX")
    public XXX xXX;
}
