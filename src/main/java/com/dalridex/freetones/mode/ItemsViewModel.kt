/*
 * Holds an immutable integer image value and a text.
 */
package com.dalridex.freetones.mode

data class ItemsViewModel(
    val image: Int, val text: String)
