/*
 * Applies a language to a context's resources and to the JVM-wide default locale, then returns the
 * same context it was given.
 */
package com.dalridex.freetones.utils

import android.content.Context
import java.util.Locale

/**
 * Switches the app's resources to the chosen language code.
 */
class LocaleHelper {
    companion object {
        fun setLocale(context: Context, language: String?): Context {
            // The Locale constructor throws on a null language, so callers must pass a code.
            val locale = Locale(language)
            Locale.setDefault(locale)
            val res = context.resources
            val conf = res.configuration
            conf.setLocale(locale)
            // Updates the shared Resources in place.
            res.updateConfiguration(conf, res.displayMetrics)
            return context
        }
    }
}
