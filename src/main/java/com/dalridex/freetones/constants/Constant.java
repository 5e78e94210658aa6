/*
 * Holds string keys shared across the app; only the list state key is final, so the others can be
 * reassigned at runtime.
 */
package com.dalridex.freetones.constants;

public class Constant {
    public static final String LIST_STATE_KEY = "scrollview_position";
    public static String LATEST_TONES_LIST = "latest_tones_list";
    public static String RINGTONE_LIST = "ringtonelist";

    public static String ALL_TONES_LIST = "all_tones_list";
    public static String EXPO_CLASS = "expo_class";
    public static String SELECTED_POSITION = "selected_position";
    public static String CATEGORY_ID = "selected_category_id";
}
