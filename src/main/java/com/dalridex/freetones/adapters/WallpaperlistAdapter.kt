/*
 * Shows wallpapers from a list of DataItem, where any null entry is drawn as a spinning progress
 * row instead of an image. For each position, getItemViewType checks the entry for null,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. Image rows
 * load through Glide with an animated circular placeholder and a warning icon on error. A tap
 * hands the whole list and the position to RingtoneItemClick. setWallPapersData shares the
 * caller's list by reference and must run before layout, since the count and binds dereference it
 * with !!.
 */
package com.dalridex.freetones.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView
import com.dalridex.freetones.R
import com.dalridex.freetones.interfaces.RingtoneItemClick
import com.dalridex.freetones.models.DataItem

class WallpaperlistAdapter(
    var context: Context,
    var wallcatylist: RecyclerView,
    var mClickListner: RingtoneItemClick,
    var is_purchased: Boolean,

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var viewHolder: View? = null
    /**
     * Is the caller's own ArrayList, not a copy, so changes the caller makes show up here once the
     * RecyclerView is notified.
     */
    private var dataList: ArrayList<DataItem>? = null

    companion object {
        /**
         * Codes returned by getItemViewType: 0 for an image row and 1 for a loading row.
         */
        val MENU_ITEM_VIEW_TYPE = 0
        val VIEW_PROG = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == MENU_ITEM_VIEW_TYPE) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper, parent, false)
            WallpaperViewHolder(view)
        } else if (viewType == VIEW_PROG) {
            ProgressViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.progressbar_item, parent, false)
            )

        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper, parent, false)
            WallpaperViewHolder(view)
        }

    }

    // A null entry stands for a loading row.
    override fun getItemViewType(position: Int): Int {
        return if (dataList!![position] != null) {
            MENU_ITEM_VIEW_TYPE
        } else {
            VIEW_PROG
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from the data, and the is checks below keep a mismatched
        // holder from being cast wrongly.
        val viewtype = getItemViewType(position)
        if (viewtype == MENU_ITEM_VIEW_TYPE) {
            // A fresh drawable is made on each bind and started so it spins while Glide fetches
            // the image; the radius of 30 and stroke of 5 are pixel values.
            val circularProgressDrawable = CircularProgressDrawable(context)
            circularProgressDrawable.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.purple_200),
                ContextCompat.getColor(context, R.color.purple_500),
                ContextCompat.getColor(context, R.color.purple_700)
            )
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.start()
            // DiskCacheStrategy.ALL caches both the fetched source and the decoded result, HIGH
            // priority moves these requests ahead of normal ones, and dontAnimate shows the image
            // without a crossfade.
            val options = RequestOptions()
                .centerCrop()
                .placeholder(circularProgressDrawable)
                .error(R.drawable.ic_warning)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate()
                .dontTransform()


            if (holder is WallpaperViewHolder) {
                Glide.with(context).load(dataList!![position]!!.filePath)
                    .apply(options).into(holder.image)

                holder.catLayout.setOnClickListener {
                    // The receiver gets the full list, so it may also see null loading entries
                    // next to the tapped one.
                    mClickListner.setOnItemClikListner(dataList, position)
                }
            }
        } else if (viewtype == VIEW_PROG) {
            if (holder is ProgressViewHolder) {
                // Set to indeterminate so the bar keeps spinning without a progress value.
                holder.progressBar.isIndeterminate = true
            }
        }
    }

    override fun getItemCount(): Int {
        // Null loading entries are counted too, so each one takes up a row position.
        return dataList!!.size
    }

    class WallpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById<ImageView>(R.id.catimage)
        var title: TextView = itemView.findViewById<TextView>(R.id.titleLabel)
        var catLayout: MaterialCardView = itemView.findViewById(R.id.wall_cat_layout)

    }


    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar1)

    }


    /**
     * Replaces the reference without notifying the adapter; the caller must trigger the refresh
     * itself.
     */
    fun setWallPapersData(wallpapers: ArrayList<DataItem>?) {
        dataList = wallpapers
    }
}
