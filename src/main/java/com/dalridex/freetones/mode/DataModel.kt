/*
 * Holds a mutable title, a description and an integer image value.
 */
package com.dalridex.freetones.mode

data class DataModel(
     var title: String,
                var desc:String,
                var image: Int)
