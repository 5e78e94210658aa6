/*
 * Binds CategoriesItem entries into category_item cells and loads each image from its filePath
 * with Glide. Only the position reaches the CategorieItemClick, so the receiver must look the item
 * up in the same list it passed to setData. Until setData is called, or after it is given null,
 * the grid shows no cells.
 */
package com.dalridex.freetones.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalridex.freetones.R
import com.dalridex.freetones.interfaces.CategorieItemClick
import com.dalridex.freetones.models.CategoriesItem

import java.util.ArrayList

/**
 * The ringtone category grid: each cell shows the category's image and title, and a tap hands its
 * position to the CategorieItemClick.
 */
class ViewPagerAdapter(var context: Context, var mCatItemClick: CategorieItemClick) :
    RecyclerView.Adapter<ViewPagerAdapter.CategoryHolder>() {

    private var mDataList: ArrayList<CategoriesItem>? = null

    /**
     * Keeps the caller's list; the caller notifies the change itself.
     */
    fun setData(list: ArrayList<CategoriesItem>?) {
        mDataList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false)
        return CategoryHolder(v)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.categorytitle.text = mDataList!![position].title
        // Glide is tied to the adapter's context, so each load follows that context's lifecycle.
        Glide.with(context).load(mDataList!![position].filePath).into(holder.categoryimage)
        holder.itemView.setOnClickListener {
            // Only the bound position is passed on, not the item itself.
            mCatItemClick.OnCateItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return mDataList?.size ?: 0
    }

    class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categorytitle: TextView = itemView.findViewById(R.id.categorytitle)
        var categoryimage: ImageView = itemView.findViewById(R.id.categoryimage)
    }
}
