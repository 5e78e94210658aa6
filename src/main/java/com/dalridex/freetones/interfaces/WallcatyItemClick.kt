/*
 * Reports a click on one of its items by list position.
 */
package com.dalridex.freetones.interfaces

interface WallcatyItemClick {
    fun OnWallItemClick(position: Int)
}
