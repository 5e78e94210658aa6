package com.dalridex.freetones.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.R;

/**
 * One cell of the category grid (category_item): title, image and the lock shown on locked
 * premium categories.
 */
public class CategoryItemHolder extends RecyclerView.ViewHolder {

    public final TextView categorytitle;
    public final ImageView categoryimage;
    public final ImageView categoryLock;

    public CategoryItemHolder(View v) {
        super(v);
        categorytitle = v.findViewById(R.id.categorytitle);
        categoryimage = v.findViewById(R.id.categoryimage);
        categoryLock = v.findViewById(R.id.categoryLock);
    }
}
