/*
 * Wraps the Flags object that Gson reads from the "flags" key.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class PRIV {

    @SerializedName("flags")
    public Flags flags;
}
