/*
 * Gson target whose bytes, frames and quality keys are all kept as strings.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class VbrProperties{

	@SerializedName("bytes")
	public String bytes;

	@SerializedName("frames")
	public String frames;

	@SerializedName("quality")
	public String quality;

}
