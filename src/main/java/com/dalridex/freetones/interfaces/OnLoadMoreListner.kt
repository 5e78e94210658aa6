package com.dalridex.freetones.interfaces

interface OnLoadMoreListner {
    /**
     * Called when a list is scrolled to its end, to load the next page.
     */
    fun OnScrollLoadMore()
}
