/*
 * Reports a click on a tone in the playing list by position.
 */
package com.dalridex.freetones.interfaces

interface PlayingListItemClick {

    fun setOnToneClickListner(
        position: Int
    )
}
