/*
 * Holds three language strings that callers can set only through the three-argument constructor.
 * The setters are private, so the values cannot change from outside afterwards. The no-argument
 * constructor leaves all three null.
 */
package com.dalridex.freetones.models

import java.io.Serializable

class Language : Serializable {
    var languageHead: String? = null
        private set
    var languageSmall: String? = null
        private set

    var lgCode: kotlin.String? =null
        private set

    constructor() {}
    /**
     * Arguments map by position: head, small, then code into lgCode.
     */
    constructor(language_head: String?, languageSmall: String?,languageCode: String?) {
        languageHead = language_head
        this.languageSmall = languageSmall
        lgCode= languageCode
    }
}
