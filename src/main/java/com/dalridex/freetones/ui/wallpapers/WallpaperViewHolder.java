/*
 * Holds the imageViewItem view of one grid item, looked up once when the item is created, so
 * binding a wallpaper image needs no further lookup.
 */
package com.dalridex.freetones.ui.wallpapers;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.R;

class WallpaperViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    public WallpaperViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageViewItem);
    }
}
