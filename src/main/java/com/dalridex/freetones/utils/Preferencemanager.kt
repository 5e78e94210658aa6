/*
 * Wraps the private SharedPreferences file named by PREF_NAME with typed getters and setters for
 * language choice, launch and purchase-screen flags, a stored network flag and sleep-timer values.
 * The constructor opens the file and keeps one editor that most setters reuse. Those setters
 * commit synchronously, except setLanguage and IsLanguageSelected, which apply in the background.
 * The sleep-timer setters each open a fresh editor and apply. getInstance keeps one shared
 * instance built from the application context.
 */
package com.dalridex.freetones.utils

import android.content.Context
import android.content.SharedPreferences

class Preferencemanager(context: Context?) {



    var pref: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var _context: Context? = null
    /**
     * Zero is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    var PRIVATE_MODE = 0
    private val TAG_LANGUAGE = "SELECTED_LANGUAGE"
    private val TAG_LANG_CODE = "SELECTED_LANGUAGE_CODE"
    private val IS_FIRST_TIME = "IS_FIRST_TIME"
    private val IS_LANGUAGE_SELECTED = "IS_LANGUAGE_SELECTED"
    private val IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch"
    private val IS_FIRST_TIME_IAP_LAUNCH = "isfirsttimeiaplaunch"
    private val IS_FIRST_TIME_APP_LAUNCH = "isfirsttimeiaplaunch"
    private val NETWORK_CONNECTION_STATUS = "network_connection"
    val LAST_SLEEP_TIMER_VALUE = "last_sleep_timer_value"
    val NEXT_SLEEP_TIMER_ELAPSED_REALTIME = "next_sleep_timer_elapsed_real_time"
    val SLEEP_TIMER_FINISH_SONG = "sleep_timer_finish_music"
    private val PREF_NAME = "music-welcome"

    /**
     * Returns -1 when no timer end time has been stored.
     */
    val nextSleepTimerElapsedRealTime: Long
        get() = pref!!.getLong(NEXT_SLEEP_TIMER_ELAPSED_REALTIME, -1)

    init {
        this._context = context
        // A null context fails here through the non-null assertion, so callers must pass a real
        // context.
        pref = _context!!.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        editor = pref?.edit()
    }

    fun setNextSleepTimerElapsedRealtime(`val`: Long) {
        val editor = pref!!.edit()
        editor.putLong(NEXT_SLEEP_TIMER_ELAPSED_REALTIME, `val`)
        editor.apply()
    }

    fun setSleepTimerFinishMusic(`val`: Boolean) {
        val editor = pref!!.edit()
        editor.putBoolean(SLEEP_TIMER_FINISH_SONG, `val`)
        editor.apply()
    }

    fun setFirstTimeLaunch(isFirstTime: Boolean) {
        editor!!.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime)
        editor!!.commit()
    }

    fun getLastSleepTimerValue(): Int {
        // Falls back to 30 when no value has been saved yet.
        return pref!!.getInt(LAST_SLEEP_TIMER_VALUE, 30)
    }

    fun setLastSleepTimerValue(`val`: Int) {
        val editor = pref!!.edit()
        editor.putInt(LAST_SLEEP_TIMER_VALUE, `val`)
        editor.apply()
    }


    /**
     * @return the tagLanguage
     */
    fun getTagLanguage(): String? {
        // Defaults to English, matching the EN default of tagLangCode, until setLanguage stores a
        // pair.
        return pref!!.getString(TAG_LANGUAGE, "English")
    }



    val tagLangCode: String? get() {
        return pref!!.getString(TAG_LANG_CODE, "EN")
    }

    fun setLanguage(language: String?, code: String?) {
        editor!!.putString(TAG_LANGUAGE, language)
        editor!!.putString(TAG_LANG_CODE, code)
        // Both keys go out in one apply, so the language name and its code are written together.
        editor!!.apply()

    }



    fun IsLanguageSelected(is_first_time: Boolean) {
        editor!!.putBoolean(IS_FIRST_TIME, is_first_time)
        editor!!.apply()
    }

    /**
     * Reads false until setFirstTimeLaunch stores a value.
     */
    val isFirstTimeLaunch: Boolean
        get() = pref!!.getBoolean(IS_FIRST_TIME_LAUNCH, false)


    fun isLanguageSelected(): Boolean {
        return pref!!.getBoolean(IS_LANGUAGE_SELECTED, false)
    }

    fun isIAPShown(): Boolean {
        return pref!!.getBoolean(IS_FIRST_TIME_IAP_LAUNCH, false)

    }

    fun setLanguageSelected(check : Boolean) {
        editor!!.putBoolean(IS_LANGUAGE_SELECTED, check)
        editor!!.commit()
    }

    fun setFirstIAPLaunch(check: Boolean) {

        editor!!.putBoolean(IS_FIRST_TIME_IAP_LAUNCH, check)
        editor!!.commit()
    }

    fun setFirstAppLaunch(check: Boolean) {

        editor!!.putBoolean(IS_FIRST_TIME_APP_LAUNCH, check)
        editor!!.commit()
    }

    fun setIntetnetConnection(check: Boolean) {
        editor!!.putBoolean(NETWORK_CONNECTION_STATUS, check)
        editor!!.commit()
    }
    fun ISNetWorkAvailable(): Boolean {
        return pref!!.getBoolean(NETWORK_CONNECTION_STATUS, false)
    }



    companion object {
        var sInstance: Preferencemanager? = null


        fun getInstance(context: Context): Preferencemanager? {
            if (sInstance == null) {
                // The application context keeps the static field from holding an activity; later
                // calls ignore their context argument and return this first instance.
                sInstance = Preferencemanager(context.applicationContext)
            }
            return sInstance
        }
    }



}
