/*
 * Gson target whose field name itself matches the JSON key ringtones.
 */
package com.dalridex.freetones.services.models;

import java.util.List;

public class RingtoneSearch {

    public List<DataItem> ringtones;

}
