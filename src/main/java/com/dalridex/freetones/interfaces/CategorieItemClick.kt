/*
 * Reports a click on a category item by its list position.
 */
package com.dalridex.freetones.interfaces

interface CategorieItemClick {
    fun OnCateItemClick(position: Int)
}
