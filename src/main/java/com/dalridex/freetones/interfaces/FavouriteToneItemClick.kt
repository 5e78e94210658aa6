/*
 * Reports a click on a favourite tone with the whole list and the clicked index.
 */
package com.dalridex.freetones.interfaces

import com.dalridex.freetones.models.DataItem

interface FavouriteToneItemClick {
    fun setOnItemClikListner(mDataItemList: MutableList<DataItem>, position: Int)
}
