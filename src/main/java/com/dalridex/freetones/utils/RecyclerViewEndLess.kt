/*
 * Scroll listener for a grid that asks its OnLoadMoreListner for more items once a downward scroll
 * brings the last visible position within a threshold of the end. It then blocks further requests
 * until the caller reports the page finished through setLoaded.
 */
package com.dalridex.freetones.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalridex.freetones.interfaces.OnLoadMoreListner

class RecyclerViewEndLess(layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener() {

    private var isLoading: Boolean = false
    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0
    private var visibleThreshold = 5

    private var mLayoutManager: GridLayoutManager? = null
    private var mOnLoadMoreListener: OnLoadMoreListner? = null

    init {
        mLayoutManager = layoutManager
        // The threshold counts rows rather than items: with spanCount 3 it becomes 15 items.
        visibleThreshold *= layoutManager.spanCount
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return

        totalItemCount = mLayoutManager?.getItemCount()!!
        lastVisibleItem = mLayoutManager?.findLastVisibleItemPosition()!!

        // Example: with 40 items, last visible position 25 and threshold 15, the test is 40 <= 40,
        // so a load fires; at position 24 it does not. The flag is raised even when no listener is
        // set.
        if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
            if (mOnLoadMoreListener != null) mOnLoadMoreListener?.OnScrollLoadMore()
            isLoading = true
        }

    }

    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListner?) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    fun setLoaded() {
        isLoading = false
    }

    fun isLoading(): Boolean {
        if (isLoading)
            return true
        else
            return false
    }
}
