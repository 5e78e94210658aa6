/*
 * Gson target in which the JSON key short, a Java keyword, lands in jsonMemberShort.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class XXX{

	@SerializedName("short")
	public String jsonMemberShort;

	@SerializedName("actual")
	public String actual;

}
