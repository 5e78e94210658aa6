/*
 * Keeps a queue of preloaded app open ads for one ad unit. The constructor starts the periodic
 * loader, which calls loadAd on each tick. loadAd drops an expired ad and, if the queue is below
 * its initial size, requests one ad; the ad's load callback wires its full-screen events to the
 * callback field and enqueues it with its load time. showAd takes an ad from the queue and shows
 * it, forwarding its events to the caller's callback.
 */
package com.sellatro.adscache.formats;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sellatro.adscache.AdsCacheConstants;
import com.sellatro.adscache.queue.AdsQueue;
import com.sellatro.adscache.queue.AdsQueueItem;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.sql.Timestamp;

public class AppOpenFunctions extends FormatFunctions {
    private static final long expiryTimeMs = AdsCacheConstants.EXPIRY_APP_OPEN;
    private static final long expiryCheckIntervalSecs = 60; // 1 minute
    /**
     * Set by showAd just before an ad is shown, and read by the full-screen callbacks of every
     * loaded ad. Events therefore go to whichever callback was passed most recently. It is null
     * until the first showAd.
     */
    private AdsCacheCallback callback;
    public AppOpenFunctions(Context context, String adUnitId, AdsQueue<AdsQueueItem> queue, Long intervalSecs) {
        super(context, adUnitId, queue);
        // Starts loading at once. intervalSecs comes from configuration, while expiry is checked
        // every 60 seconds against a two-hour age limit.
        initiateLoaders(intervalSecs, expiryCheckIntervalSecs, this.queue.initialSize, expiryTimeMs);
    }

    @Override
    public void loadAd() {
        checkLastItemExpired(AppOpenFunctions.expiryTimeMs);
        // The size check runs before the request. The ad is enqueued only later, when onAdLoaded
        // fires.
        if(this.queue.size()>=this.queue.initialSize){
            Log.i("[AdsCache]", "Queue Already full with " + this.queue.initialSize + " ads");
        } else {
            try{
                Log.d("[AdsCache]", "Loading AppOpen Ad for " + this.adUnitId);
                AdRequest adRequest = new AdRequest.Builder().build();
                AppOpenAd.load(this.context, this.adUnitId, adRequest, new AppOpenAd.AppOpenAdLoadCallback(){
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded successfully.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdClicked() {
                                callback.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                callback.onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                callback.onAdFailedToShowFullScreenContent();
                            }

                            @Override
                            public void onAdImpression() {
                                callback.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                callback.onAdShowedFullScreenContent();
                            }
                        });
                        // checkLastItemExpired compares the load time stored here against
                        // expiryTimeMs.
                        queue.enqueue(new AdsQueueItem<AppOpenAd>(new Timestamp(System.currentTimeMillis()), ad));
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.e("[AdsCache]",  loadAdError.toString());
                    }
                });
            }catch (Exception e) {
                Log.e("[AdsCache]", e.getMessage(), e);
            }
        }
    }

    @Override
    public void showAd(Activity activity, AdsCacheCallback callback) {
        // An empty queue yields null; then nothing is shown and the given callback never fires.
        AdsQueueItem adsQueueItem = queue.dequeue();
        if(adsQueueItem!=null){
            // Assigned before show so that the events the shown ad raises reach this caller.
            this.callback = callback;
            ((AppOpenAd) adsQueueItem.getAdObject()).show(activity);
        }
    }
}
