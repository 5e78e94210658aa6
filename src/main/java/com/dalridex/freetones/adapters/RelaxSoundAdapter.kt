package com.dalridex.freetones.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalridex.freetones.R
import com.dalridex.freetones.interfaces.RingtoneItemClick
import com.dalridex.freetones.models.DataItem

/**
 * Ringtone rows of a paged list. A null entry is the loading row the caller adds while the next
 * page loads; a tap on a row hands the list and its position to the RingtoneItemClick.
 */
class RelaxSoundAdapter(var context: Context, var mClickListner: RingtoneItemClick) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList: ArrayList<DataItem?>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == WallpaperlistAdapter.VIEW_PROG) {
            WallpaperlistAdapter.ProgressViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.progressbar_item, parent, false)
            )
        } else {
            RelaxSoundHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.relax_sound_item, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataList!![position] != null) {
            WallpaperlistAdapter.MENU_ITEM_VIEW_TYPE
        } else {
            WallpaperlistAdapter.VIEW_PROG
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RelaxSoundHolder) {
            holder.title.text = dataList!![position]!!.title
            holder.duration.text = dataList!![position]!!.audioDuration
            holder.itemView.setOnClickListener {
                mClickListner.setOnItemClikListner(dataList, position)
            }
        } else if (holder is WallpaperlistAdapter.ProgressViewHolder) {
            holder.progressBar.isIndeterminate = true
        }
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    /**
     * Keeps the caller's own list, so its later appends and loading rows show once notified.
     */
    fun setRelaxData(relaxData: ArrayList<DataItem?>?) {
        dataList = relaxData
    }

    class RelaxSoundHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.relax_title)
        var duration: TextView = itemView.findViewById(R.id.relax_duration)
    }
}
