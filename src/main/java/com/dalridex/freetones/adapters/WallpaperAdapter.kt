/*
 * Shows a list of CategoriesItem entries in a RecyclerView, each row an image loaded with Glide
 * above its title, and reports taps to WallcatyItemClick by position. The is_purchased flag, fixed
 * at construction, picks which row layout is inflated. The list comes from setWallCategoryData and
 * is read with !! by getItemCount and onBindViewHolder, so it must be set before the RecyclerView
 * lays out rows.
 */
package com.dalridex.freetones.adapters

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.dalridex.freetones.R
import com.dalridex.freetones.interfaces.WallcatyItemClick
import com.dalridex.freetones.models.CategoriesItem

class WallpaperAdapter(
    var requireActivity: FragmentActivity,
    var mCatyItemClick: WallcatyItemClick,
    var is_purchased: Boolean
) : RecyclerView.Adapter<WallpaperAdapter.WallCategoryHolder>() {

    /**
     * Stays null until setWallCategoryData runs; an empty list is fine, but null throws on the
     * first count or bind.
     */
    private var mWallCatyList: List<CategoriesItem>? = null
    private var viewHolder: View? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallCategoryHolder {
        // Both layouts must contain catimage, titleLabel and wall_cat_layout, because
        // WallCategoryHolder looks up those ids whichever layout was inflated.
        if (is_purchased) {
            viewHolder =
                LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper, parent, false)
        } else {
            viewHolder =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.wallpaperitem_page, parent, false)
        }
        return WallCategoryHolder(viewHolder!!)
    }

    override fun onBindViewHolder(holder: WallCategoryHolder, position: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Glide.with(requireActivity)
                .load(mWallCatyList!![position].filePath)
                .into(holder.catImage)
        } else {
            // Below API 26 (O), Glide also loads a copy at a tenth of the target size and shows it
            // while the full image loads.
            Glide.with(requireActivity)
                .load(mWallCatyList!![position].filePath)
                .thumbnail(0.1f)
                .into(holder.catImage)
        }
        holder.titleLabel.text = mWallCatyList!![position].title

        holder.catLayout.setOnClickListener {
            // Only the position captured at bind time is passed, so the receiver must index the
            // same list that this adapter holds.
            mCatyItemClick.OnWallItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return mWallCatyList!!.size
    }

    class WallCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var catImage = itemView.findViewById<android.widget.ImageView>(R.id.catimage)
        var titleLabel = itemView.findViewById<android.widget.TextView>(R.id.titleLabel)
        var catLayout: MaterialCardView = itemView.findViewById(R.id.wall_cat_layout)
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so rows change only after the
     * caller triggers a notify or a rebind.
     */
    fun setWallCategoryData(categories: List<CategoriesItem>?) {
        mWallCatyList = categories
    }
}
