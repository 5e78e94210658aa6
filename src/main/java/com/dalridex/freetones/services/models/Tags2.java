/*
 * Gson target that reads six upper-case JSON keys, each as a String, into fields whose first
 * letter is lowered.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class Tags2{

	@SerializedName("TYER")
	public String tYER;

	@SerializedName("TIT2")
	public String tIT2;

	@SerializedName("TRCK")
	public String tRCK;

	@SerializedName("TALB")
	public String tALB;

	@SerializedName("TCON")
	public String tCON;

	@SerializedName("TPE1")
	public String tPE1;

}
