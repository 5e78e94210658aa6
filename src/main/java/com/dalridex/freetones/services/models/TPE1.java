/*
 * Gson maps only the flags key here, dropping any other keys.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class TPE1{

	@SerializedName("flags")
	public Flags flags;

}
