package com.dalridex.freetones.utils

import android.app.Activity
import android.content.Context

/**
 * Screen measures for laying out under the status bar and above the navigation bar. The margins
 * are read both as fields and through their getters, so they are plain fields.
 */
class Utils {
    companion object {
        @JvmField
        var marginTop: Int? = null
        @JvmField
        var marginBottom: Int? = null

        fun setMarginTop(margin: Int) {
            marginTop = margin
        }

        fun getMarginTop(): Int? {
            return marginTop
        }

        fun setMarginBottom(margin: Int) {
            marginBottom = margin
        }

        fun getMarginBottom(): Int? {
            return marginBottom
        }

        // The system's own dimension, or 0 when the platform defines none.
        private fun systemDimen(activity: Activity, name: String): Int {
            val id = activity.resources.getIdentifier(name, "dimen", "android")
            return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        }

        fun getStatusBarHeight(activity: Activity): Int {
            return systemDimen(activity, "status_bar_height")
        }

        fun getNavigationBarHeight(activity: Activity): Int {
            return systemDimen(activity, "navigation_bar_height")
        }

        fun pxToDp(context: Context, px: Int): Int {
            return (px / context.resources.displayMetrics.density).toInt()
        }

        fun hasNavBar(activity: Activity): Boolean {
            val id = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android")
            return id > 0 && activity.resources.getBoolean(id)
        }
    }
}
