/*
 * Fills each playinglist_item row with the title and audio duration of one DataItem in
 * ringtoneList. A tap on the row reports that row's position to
 * PlayingListItemClick.setOnToneClickListner. A null item sets both texts to null, which a
 * TextView shows as empty.
 */
package com.dalridex.freetones.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.R
import com.dalridex.freetones.interfaces.PlayingListItemClick
import com.dalridex.freetones.models.DataItem

class PlayingListAdapter(
    var context: Activity,
    var catItemClick: PlayingListItemClick,
    var ringtoneList: List<DataItem?>,
) : RecyclerView.Adapter<PlayingListAdapter.CategoryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.playinglist_item, parent, false)
        view.layoutParams = view.layoutParams
        return CategoryHolder(view)
    }

    /**
     * The listener captures the position from bind time, and the lint warning about this is
     * suppressed. If ringtoneList changes without the rows being rebound, a tap reports the index
     * the row had when it was bound.
     */
    override fun onBindViewHolder(holder: CategoryHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.tonesTitle.text = ringtoneList[position]?.title
        holder.toneDuration.text = ringtoneList[position]?.audioDuration
        holder.tonesItemView.setOnClickListener {
            catItemClick.setOnToneClickListner(position)
        }
    }

    override fun getItemCount(): Int {
        return ringtoneList.size
    }

    /**
     * Keeps references to the row container and the two text views so each bind reuses them
     * instead of looking them up again.
     */
    class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tonesItemView: ConstraintLayout = itemView.findViewById(R.id.playing_item_view)
        var tonesTitle: TextView = itemView.findViewById(R.id.play_list_title)
        var toneDuration: TextView = itemView.findViewById(R.id.play_list_time)
    }
}
