/*
 * Shows each DataItem in bgs as a full-screen page whose image is loaded by Glide into a
 * KenBurnsView, with the download count and title filled in later. Tapping the image stores an
 * Intent for FullScreenImage and a shared-element transition in two fields, then passes the
 * adapter as the AdCallback to ADSDefaultMode.showInterstitialOnCount. Four of the callbacks below
 * (ad failed to load, ad dismissed, ad failed to show, count not matched) then open
 * FullScreenImage using those stored fields. The click must therefore come before any of those
 * callbacks.
 */
package com.dalridex.freetones.adapters

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.flaviofaria.kenburnsview.KenBurnsView
import com.flaviofaria.kenburnsview.RandomTransitionGenerator
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.dalridex.freetones.R
import com.dalridex.freetones.activity.FullScreenImage
import com.dalridex.freetones.activity.FullScreenWallpaper
import com.dalridex.freetones.interfaces.AdCallback
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.utils.ADSDefaultMode

class FullScreenAdapter(
    var vcontext: FullScreenWallpaper,
    var bgs: ArrayList<DataItem>?,
) : RecyclerView.Adapter<FullScreenAdapter.Pager>(), AdCallback {
    /**
     * Holds the Intent from the most recent image tap, with path, id and title extras. The ad
     * callbacks read it, so reading it before any tap throws UninitializedPropertyAccessException.
     */
    private lateinit var detailsIntent: Intent
    /**
     * Holds the scene transition from the most recent tap. It is set in the same click as
     * detailsIntent and passed as the start bundle.
     */
    private lateinit var transoptions: ActivityOptionsCompat

    /**
     * Caches the three views of one fullwall_item_container page so binding does not repeat
     * findViewById.
     */
    class Pager(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fullimage = itemView.findViewById<KenBurnsView>(R.id.kbvLocation)
        var downloadscount = itemView.findViewById<TextView>(R.id.textStarRating)
        var title = itemView.findViewById<TextView>(R.id.textLocation)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Pager {
        return Pager(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fullwall_item_container, parent, false)
        )
    }

    override fun onBindViewHolder(holder: Pager, position: Int) {
        val circularProgressDrawable: CircularProgressDrawable =
            CircularProgressDrawable(holder.itemView.context)

        circularProgressDrawable.setColorSchemeColors(
            R.color.purple_200,
            R.color.purple_500,
            R.color.purple_700,
        )
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.start()

        // Shows the spinning drawable while loading and ic_warning on failure.
        // DiskCacheStrategy.ALL caches both the source and the decoded result.
        val options = RequestOptions().centerCrop()
            .placeholder(circularProgressDrawable)
            .error(R.drawable.ic_warning)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
            .dontAnimate()
            .dontTransform()

        val interpolator = AccelerateDecelerateInterpolator()
        // Each random pan and zoom lasts 1000 * 4.5 = 4500 ms and eases in and out.
        val generator: RandomTransitionGenerator = RandomTransitionGenerator(
            (1000 * 4.5).toLong(),
            interpolator,
        )
        holder.fullimage.setTransitionGenerator(generator)
        // getItemCount returns bgs.size, so with an empty list no page is bound. If bgs is null,
        // the !! throws a NullPointerException.
        if (bgs!!.isNotEmpty()) {
            Glide.with(holder.itemView.context)
                .load(bgs!![position]?.filePath)
                .apply(options)
                .into(holder.fullimage)

            // Text fields are filled in after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                // Runs 2000 ms (2 * 1000) after binding and uses the position captured at bind
                // time, unless the holder has since been bound to another page.
                if (holder.bindingAdapterPosition != position) return@postDelayed
                holder.downloadscount.text = bgs!![position]!!.totalDownloads.toString()
                holder.title.text = bgs!![position]!!.title
            }, 2 * 1000.toLong())
        }
        // The lambda keeps the position from bind time, so a tap opens the item that was at that
        // index when the page was bound.
        holder.fullimage.setOnClickListener {
            detailsIntent = Intent(vcontext, FullScreenImage::class.java)
            detailsIntent.putExtra("SELECTED_IMAGE_PATH", bgs!![position]?.filePath)
            detailsIntent.putExtra("WALL_IMAGE_ID", bgs!![position]?.id)
            detailsIntent.putExtra("WALL_IMAGE_TITLE", bgs!![position]?.title)
            transoptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                vcontext,
                holder.fullimage,
                holder.itemView.context.resources.getString(R.string.img_transition),
            )
            // Navigation does not happen here. It waits for one of the callbacks below, which
            // start the activity with the fields just set.
            ADSDefaultMode.showInterstitialOnCount(vcontext, this)
        }
    }

    /**
     * Throws a NullPointerException if bgs is null, so the list must be set before the
     * RecyclerView asks for a count.
     */
    override fun getItemCount(): Int {
        return bgs!!.size
    }

    /**
     * With no ad to show, the user goes straight to the full-screen image.
     */
    override fun onAdFailedToload(mInterstitialAd: InterstitialAd?) {
        vcontext.startActivity(detailsIntent, transoptions.toBundle())
    }

    /**
     * Opens the image only after the interstitial closes, so the ad is shown before the
     * navigation.
     */
    override fun onAdDismissedFullScreenContent() {
        vcontext.startActivity(detailsIntent, transoptions.toBundle())
    }

    /**
     * A failed display still continues to the image, so the tap is not lost.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        vcontext.startActivity(detailsIntent, transoptions.toBundle())
    }

    /**
     * Opens the image when the tap count does not call for an ad, whatever the value of
     * loadAdHere.
     */
    override fun onCountNotMatch(loadAdHere: Boolean) {
        vcontext.startActivity(detailsIntent, transoptions.toBundle())
    }

    /**
     * This callback and onAdShowed do not start any activity; navigation waits for the ad to be
     * dismissed.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
    }

    override fun onAdShowed(interstitialAd: InterstitialAd?) {
    }
}
