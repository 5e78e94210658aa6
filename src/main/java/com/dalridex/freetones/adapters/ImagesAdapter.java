/*
 * Shows a grid or list of category tiles from two parallel lists: images holds drawable resource
 * ids, read as Integer, and cat_names holds the labels, read as CharSequence. The count comes from
 * images alone, so cat_names must be at least as long, or binding the last rows throws.
 */
package com.dalridex.freetones.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.R;

import java.util.ArrayList;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder>{

    private Context mContext;
    private ArrayList images;
    private ArrayList cat_names;

    public ImagesAdapter(Context mContext, ArrayList images, ArrayList cat_names)
    {
        this.mContext = mContext;
        this.images = images;
        this.cat_names = cat_names;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position)
    {
        viewHolder.imageView.setImageResource((Integer)images.get(position));
        viewHolder.tv_cat_name.setText((CharSequence) cat_names.get(position));
    }

    @Override
    public int getItemCount()
    {
        return images.size();
    }

    /**
     * The position doubles as the id, so ids shift whenever the lists change order.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Every position is its own view type, so RecyclerView only reuses a holder for the same
     * position and creates a new one for every other row.
     */
    @Override
    public int getItemViewType(int position)
    {

        return position;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder
    {
        ImageView imageView;
        TextView tv_cat_name;
        public ViewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            tv_cat_name = itemView.findViewById(R.id.name);
        }
    }
}
