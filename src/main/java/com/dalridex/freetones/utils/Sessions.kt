/*
 * Stores a single first-launch flag in its own private preferences file, separate from
 * Preferencemanager's, and reads or writes it on demand.
 */
package com.dalridex.freetones.utils

import android.content.Context
import android.content.SharedPreferences

class Sessions(context: Context?) {

    var pref: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var _context: Context? = null
    var PRIVATE_MODE = 0
    private val PREF_NAME = "snow-intro-slider"
    private val IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch"

    init {
        this._context = context
        pref = _context!!.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        editor = pref?.edit()
    }

    fun setFirstTimeLaunch(isFirstTime : Boolean) {
        editor!!.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime)
        editor!!.commit()
    }

    val isFirstTimeLaunch: Boolean get() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is committed.
        return pref!!.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
