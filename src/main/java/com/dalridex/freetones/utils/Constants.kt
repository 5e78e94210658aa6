/*
 * Gathers string key constants in a companion object, read as Constants.X. Most are var and can be
 * reassigned at runtime; LIST_STATE_KEY is a @JvmField, so Java sees a plain static field.
 */
package com.dalridex.freetones.utils

class Constants {

    companion object {
        var CATEGORY_ID: String = "selected_category_id"
        var EXPO_CLASS: String = "expo_class"
        val ISFROM_FAV: String = "is_from_favourite"

        var LATEST_TONES_LIST: String = "latest_tones_list"

        var ALL_TONES_LIST: String = "all_tones_list"

        var RINGTONE_LIST: String = "ringtonelist"

        var WALLPAPER_LIST: String = "wallpaperlist"

        var WALL_CATY_LIST: String = "allcatylist"


        var SELECTED_POSITION: String = "selected_position"
        @JvmField
        val LIST_STATE_KEY: String = "scrollview_position"
    }

}
