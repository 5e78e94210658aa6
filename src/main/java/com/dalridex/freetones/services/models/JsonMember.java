/*
 * The same "actual" and "short" pair as Eng; short is a Java keyword, hence the field name
 * jsonMemberShort.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class JsonMember {

    @SerializedName("actual")
    public String actual;

    @SerializedName("short")
    public String jsonMemberShort;
}
