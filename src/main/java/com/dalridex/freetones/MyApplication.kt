package com.dalridex.freetones

import android.app.Application

import com.dalridex.freetones.application.NewAppOpenManager

/**
 * The Application named in the manifest. It creates the app-open manager, which registers itself
 * for the activity and process lifecycles and shows an app-open ad from the AdsCache queue on start.
 */
class MyApplication : Application() {
    var appOpenManager: NewAppOpenManager? = null

    override fun onCreate() {
        super.onCreate()
        appOpenManager = NewAppOpenManager(this)
    }
}
