/*
 * Pairs the "actual" and "short" strings; short is a Java keyword, hence the field name
 * jsonMemberShort.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class Eng {

    @SerializedName("actual")
    public String actual;

    @SerializedName("short")
    public String jsonMemberShort;
}
