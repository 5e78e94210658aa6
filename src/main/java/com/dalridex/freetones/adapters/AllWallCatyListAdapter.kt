/*
 * Fills grid cards with each category's image and title and reports taps back by position. setData
 * supplies the list, which getItemCount and onBindViewHolder both read, so it has to be set before
 * the RecyclerView asks for items. Images load through Glide with a spinning placeholder and a
 * warning icon on failure. Each card click goes to the WallcatyItemClick given at construction.
 */
package com.dalridex.freetones.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.dalridex.freetones.interfaces.WallcatyItemClick
import com.dalridex.freetones.models.CategoriesItem

class AllWallCatyListAdapter(var context: Context, var mCatyItemClick: WallcatyItemClick) :
    RecyclerView.Adapter<AllWallCatyListAdapter.AllWallCatyHolder>() {
    private var mAllCatyList: List<CategoriesItem>? = null

    /**
     * Stores the list by reference and triggers no notify call, so it takes effect on the next
     * layout pass; the activity calls it before attaching the adapter.
     */
    fun setData(allwallcatyList: List<CategoriesItem>) {
        mAllCatyList = allwallcatyList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllWallCatyHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wallcatylist, parent, false)
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return AllWallCatyHolder(v)
    }

    override fun onBindViewHolder(holder: AllWallCatyHolder, position: Int) {

        // Spinner shown while the image loads
        var progressDrawable: CircularProgressDrawable = CircularProgressDrawable(context)
        progressDrawable.setColorSchemeColors(
            ContextCompat.getColor(context, R.color.purple_200),
            ContextCompat.getColor(context, R.color.purple_500),
            ContextCompat.getColor(context, R.color.purple_700)
        )
        progressDrawable.centerRadius = 30f
        progressDrawable.strokeWidth = 5f
        // A new spinner is built per bind and started here so it animates while Glide shows it as
        // the placeholder.
        progressDrawable.start()
        // ALL caches both the original download and the resized result on disk; dontAnimate drops
        // the fade when the image replaces the spinner.
        val requestOptions = RequestOptions()
            .centerCrop()
            .placeholder(progressDrawable)
            .error(R.drawable.ic_warning)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
            .dontAnimate()
            .dontTransform()

        Glide.with(context)
            .load(mAllCatyList!![position].filePath)
            .apply(requestOptions).into(holder.image)



        // The position captured at bind time is what the activity uses as an index into its
        // category list.
        holder.catLayout.setOnClickListener {
            mCatyItemClick.OnWallItemClick(position)

        }
        holder.title.text = mAllCatyList!![position].title


    }

    override fun getItemCount(): Int {
        return mAllCatyList!!.size
    }

    // View holder class whose objects represent each list item
    class AllWallCatyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and then reused on every rebind.
         */
        var image: ImageView = itemView.findViewById(R.id.image)
        var title: TextView = itemView.findViewById(R.id.title)
        var catLayout: MaterialCardView = itemView.findViewById(R.id.wall_cat_layout)
    }
}
