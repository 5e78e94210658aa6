/*
 * Reports a language choice: the nullable list, the chosen position, a heading and a code.
 */
package com.dalridex.freetones.interfaces

import com.dalridex.freetones.models.Language
import java.util.ArrayList

interface LanguageSelection {
    fun OnLanguageSelect(
        mList: ArrayList<Language?>?,
        position: Int,
        languageHead: String?,
        lgCode: String?
    )
}
