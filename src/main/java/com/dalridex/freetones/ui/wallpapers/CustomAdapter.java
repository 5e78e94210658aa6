/*
 * Binds a fixed set of wallpaper categories, each a name and a drawable, into grid rows. A tap on
 * a row's image launches WallpaperslistActivity with a search URL extra, chosen by the row's
 * position. Taps are counted in the static addcount, which every instance of this adapter shares.
 * The first tap and every sixth tap after it first show an interstitial through InterstitialUtils,
 * and the activity is launched only from that ad's close callback. The name and image lists are
 * read by the same index, so they must stay in step with each other and with the position-to-query
 * mapping in onBindViewHolder.
 */
package com.dalridex.freetones.ui.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.freetones.AdCloseListener;
import com.dalridex.freetones.InterstitialUtils;
import com.dalridex.freetones.R;
import com.dalridex.freetones.activity.WallpaperslistActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
    ArrayList<String> categoryName;
    ArrayList<Integer> categoryImages;
    WallpaperAdapter wallpaperAdapter;
    RecyclerView recyclerView;
   /**
    * Static, so the count outlives any one adapter and is shared by all of them for as long as the
    * class stays loaded. Within this class only onClick increments it.
    */
   public static int addcount = 0;
    Context context;
    int scrollOutItems;
    int totalItems;
    int currentItems;

    private Toolbar toolbar;
    /**
     * Nothing in this class changes pageNumber, so every URL built below asks for page 1 with 80
     * results per page.
     */
    int pageNumber = 1;

    Boolean isScrolling = false;
    /**
     * Concatenated once, when the adapter is constructed, so it keeps the page number that held at
     * that moment; a later change to pageNumber does not reach it.
     */
    String url = "https://api.pexels.com/v1/curated?page=" + pageNumber + "&per_page=" + 80;
    List<WallpaperModel> wallpaperModelList;
    /**
     * Both lists are stored as given, without copying, so later changes to them show through. The
     * raw ArrayList parameters are assigned to the typed fields unchecked, so a list holding the
     * wrong element type fails only when a row is bound.
     */
    public CustomAdapter(Context context, ArrayList categoryName, ArrayList caterogyImages) {
        this.context = context;
        this.categoryName = categoryName;
        this.categoryImages = caterogyImages;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflator = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's layout params be resolved against it.
        View view = layoutInflator.inflate(R.layout.row_layout, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Reassigned on every tap before it is used, so no value carries over from one tap to the
     * next.
     */
    private Intent intent;
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Both lists are indexed by the same position, so categoryImages needs at least as many
        // entries as categoryName, or binding throws IndexOutOfBoundsException.
        holder.name.setText(categoryName.get(position));
        holder.image.setImageResource((categoryImages.get(position)));
        // The listener captures the position from this binding; a rebind of the row replaces it
        // with a listener for the new position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The increment comes before the test. The first tap gives 1, and 1 % 6 == 1, so
                // the ad shows. Taps 2 to 6 give 2 to 6 and skip it. Tap 7 gives 7, and 7 % 6 ==
                // 1, so the ad shows again.
                addcount++;
                if (addcount % 6 == 1)
                {
                    // Navigation waits for the interstitial to be dismissed, because the Intent is
                    // built and started only inside onAdClosed. It is built the same way as in the
                    // else branch.
                    InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            intent = new Intent(context, WallpaperslistActivity.class);
                            // Each of positions 0 to 15 adds one url extra with its own query
                            // term; any other position starts the activity with no url extra. For
                            // example, position 4 yields a Beach search for page 1 with 80 per
                            // page.
                            if (position==0){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Abstract");
                            }
                            if (position==1){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Animals");
                            }
                            if (position==2){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Autumn");
                            }
                            if (position==3){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Baby");
                            }
                            if (position==4){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Beach");
                            }
                            if (position==5){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Bikes");
                            }
                            if (position==6){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Cars");
                            }
                            if (position==7){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Entertainment");
                            }
                            if (position==8){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Food");
                            }
                            if (position==9){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Funny");
                            }
                            if (position==10){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Love");
                            }
                            if (position==11){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Nature");
                            }
                            if (position==12){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Rain");
                            }
                            if (position==13){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Sport");
                            }
                            if (position==14){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Texture");
                            }
                            if (position==15){
                                intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Waterfalls");
                            }


                            // Uses the context given to the constructor, and no
                            // FLAG_ACTIVITY_NEW_TASK is set, so that context has to be an Activity
                            // for the launch to succeed.
                            context.startActivity(intent);
                        }
                    });
                }
                else
                {
                    // Taps that skip the ad build the same Intent and start it at once.
                    intent = new Intent(context, WallpaperslistActivity.class);
                    if (position==0){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Abstract");
                    }
                    if (position==1){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Animals");
                    }
                    if (position==2){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Autumn");
                    }
                    if (position==3){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Baby");
                    }
                    if (position==4){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Beach");
                    }
                    if (position==5){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Bikes");
                    }
                    if (position==6){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Cars");
                    }
                    if (position==7){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Entertainment");
                    }
                    if (position==8){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Food");
                    }
                    if (position==9){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Funny");
                    }
                    if (position==10){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Love");
                    }
                    if (position==11){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Nature");
                    }
                    if (position==12){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Rain");
                    }
                    if (position==13){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Sport");
                    }
                    if (position==14){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Texture");
                    }
                    if (position==15){
                        intent.putExtra("url", "https://api.pexels.com/v1/search/?page=" + pageNumber + "&per_page=" + 80 + "&query=Waterfalls");
                    }


                    context.startActivity(intent);
                }



            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the names alone; categoryImages is expected to match it.
        return categoryName.size();
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. The two views are looked up
     * once per inflated row and reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
        }
    }

}
