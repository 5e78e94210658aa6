/*
 * Gson reads the "category_id" and "title" keys, each as a list of strings.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Errors {

	@SerializedName("category_id")
	public List<String> categoryId;

	@SerializedName("title")
	public List<String> title;
}
