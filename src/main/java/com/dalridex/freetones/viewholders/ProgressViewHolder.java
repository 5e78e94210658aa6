package com.dalridex.freetones.viewholders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.R;

/**
 * The loading row (progressbar_item) shown while the next page loads.
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder {

    public final ProgressBar progressBar;

    public ProgressViewHolder(View v) {
        super(v);
        progressBar = v.findViewById(R.id.progressBar1);
    }
}
