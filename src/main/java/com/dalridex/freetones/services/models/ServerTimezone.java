/*
 * Gson target for a timezone object; Gson sets these private fields by reflection.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class ServerTimezone {

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("timezone_type")
    private Integer timezoneType;

}
