/*
 * Shows one image in a zoomable PhotoView, with a progress dialog until loading ends; its address
 * arrives in the OriginalUrl intent extra. Layout click handlers can set that image as the device
 * wallpaper or download it through DownloadManager. The wallpaper action reads the bitmap already
 * on screen, while the download fetches the same URL again. An adaptive banner ad is added unless
 * the mypref preferences hold isPurchased as true.
 */
package com.dalridex.freetones.ui.wallpapers;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalridex.freetones.R;

import java.io.IOException;

public class FullScreenWallpaper extends AppCompatActivity {
    PhotoView photoView;
    /**
     * Set from the intent in onCreate and read later by DownloadWallpaperEvent; a missing extra
     * makes getStringExtra return null.
     */
    String originalUrl = "";

    DisplayImageOptions options;
    private ProgressDialog progress;
    private SharedPreferences sharedPreferences;
    private FrameLayout adContainerView;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_wallpaper);

        // WallpapersFragment reads the same mypref file, so one isPurchased flag decides the
        // banner on both screens.
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);

        // Shown before loading starts; the image-loading listeners below are the only code here
        // that dismisses it.
        progress = new ProgressDialog(this);
        progress.setMessage("Loading Please Wait....");
        progress.setIndeterminate(true);
        progress.show();
        Intent intent = getIntent();

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        originalUrl = intent.getStringExtra("OriginalUrl");
        photoView = findViewById(R.id.photoView);
        // The layout is shared with the carousel screen, which keeps the photo hidden.
        photoView.setVisibility(View.VISIBLE);


        // The image is fetched twice: once shown in photoView and once loaded separately.
        // Whichever completes first dismisses the dialog, and the later dismiss has no effect; a
        // failure to show it dismisses the dialog too and says so.
        imageLoader.displayImage(originalUrl, photoView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), R.string.something_wrong, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.dismiss();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        imageLoader.loadImage(originalUrl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.dismiss();
            }
        });
        // getBoolean falls back to false, so a missing key counts as not purchased and the banner
        // loads.
        if (!sharedPreferences.getBoolean("isPurchased", false)) {
            loadBanner();
        }
    }

    /**
     * Public with a View parameter, the signature a layout onClick attribute needs. It takes the
     * bitmap currently shown in photoView, so it does nothing until the image has loaded. The
     * toast appears only when setBitmap does not throw.
     */
    public void SetWallpaperEvent(View view) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // The cast expects the loader to have put a BitmapDrawable into photoView; any other
        // drawable type throws ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) photoView.getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        try {
            wallpaperManager.setBitmap(bitmap);
            Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void DownloadWallpaperEvent(View view) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(originalUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The notification shows while the file downloads and stays after it completes. No
        // destination is set, so DownloadManager picks where the file is saved.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        downloadManager.enqueue(request);
        // The toast confirms only that the request was queued, not that the download finished.
        Toast.makeText(getApplicationContext(), "Downloading Start", Toast.LENGTH_LONG).show();
    }
    /**
     * The AdView is built in code and added to ad_view_container. Its unit id and size must both
     * be set before loadAd, which is why setAdSize comes first.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);

        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainerView.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp, the unit the adaptive banner API takes. For
     * example, 1080 px at density 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);


        // The ads library picks the banner height for the current orientation at that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
