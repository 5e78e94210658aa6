/*
 * Gson-mapped upload title and integer category_id, exposed read-only through getters over public
 * fields.
 */
package com.dalridex.freetones.services.model;

import com.google.gson.annotations.SerializedName;

public class UploadRequest {

    @SerializedName("title")
    public String title ;
    @SerializedName("category_id")
    public int category_id ;

    public String getTitle() {
        return title;
    }


    public int getCategory_id() {
        return category_id;
    }


}
