/*
 * Binds a list of Language entries into item_language cells. The list is held as given and must be
 * non-null, because both the count and the binding read it with !!. On a tap the listener
 * receives, besides the name and code, a fresh ArrayList copy of the whole list and the tapped
 * position.
 */
package com.dalridex.freetones.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalridex.freetones.R
import com.dalridex.freetones.interfaces.LanguageSelection
import com.dalridex.freetones.models.Language

import java.util.ArrayList

/**
 * The language grid: each cell shows the language's name and its name in that language, and a tap
 * hands the language's name and code to the LanguageSelection.
 */
class SelectLanguageAdapter(
    var context: Context,
    var mLanguageList: ArrayList<Language>?,
    var mLanguageSelection: LanguageSelection
) : RecyclerView.Adapter<SelectLanguageAdapter.LanguageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
        return LanguageHolder(v)
    }

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        // Captured at bind time, so the click reports the language shown in that cell.
        val language = mLanguageList!![position]
        holder.languageHead.text = language.languageHead
        holder.languageSmall.text = language.languageSmall
        holder.itemView.setOnClickListener {
            // ArrayList copies the list, so the receiver can change its copy without altering this
            // adapter's list.
            mLanguageSelection.OnLanguageSelect(ArrayList(mLanguageList!!), position, language.languageHead, language.lgCode)
        }
    }

    override fun getItemCount(): Int {
        return mLanguageList!!.size
    }

    class LanguageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var languageHead: TextView = itemView.findViewById(R.id.language_head)
        var languageSmall: TextView = itemView.findViewById(R.id.language_small)
    }
}
