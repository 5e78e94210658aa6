/*
 * Keeps a queue of preloaded interstitial ads for one ad unit and shows them on request. Each
 * loader tick runs loadAd, which first drops an expired ad and then, if there is room, starts one
 * asynchronous load. The loaded ad is enqueued with its load time once the SDK calls back. Its
 * full-screen events are routed through the callback field, which showAd sets to the caller's
 * callback just before showing.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.sql.Timestamp;

public class InterstitialFunctions extends FormatFunctions {
    private static final long expiryTimeMs = AdsCacheConstants.EXPIRY_INTERSTITIAL;
    private static final long expiryCheckIntervalSecs = 60; // 1 minute
    /**
     * Shared by every ad this handler loads, so full-screen events reach the callback passed to
     * the latest showAd. It is null before any ad is shown.
     */
    private AdsCacheCallback callback;
    public InterstitialFunctions(Context context, String adUnitId, AdsQueue<AdsQueueItem> queue, Long intervalSecs) {
        super(context, adUnitId, queue);
        // Interstitial ads use a one-hour age limit, checked every 60 seconds, with loads
        // attempted every intervalSecs seconds.
        initiateLoaders(intervalSecs, expiryCheckIntervalSecs, this.queue.initialSize, expiryTimeMs);
    }
    @Override
    public void loadAd() {
        // Drops an expired ad before the size check so that its slot can be refilled on the same
        // tick.
        checkLastItemExpired(InterstitialFunctions.expiryTimeMs);
        // Once the queue holds initialSize ads, this tick requests nothing; a later tick tries
        // again after ads are shown or expire.
        if(this.queue.size()>=this.queue.initialSize){
            Log.i("[AdsCache]", "Queue Already full with " + this.queue.initialSize + " ads");
            return;
        }
        try{
            Log.d("[AdsCache]", "Loading Interstitial Ad for " + this.adUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, this.adUnitId, adRequest, new InterstitialAdLoadCallback(){
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The listener is attached at load time but forwards to whatever the callback
                    // field holds when each event fires.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            callback.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            callback.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            callback.onAdFailedToShowFullScreenContent();
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            callback.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            callback.onAdShowedFullScreenContent();
                        }
                    });
                    // The load time stored here is the timestamp that the expiry check measures
                    // age from.
                    queue.enqueue(new AdsQueueItem<InterstitialAd>(new Timestamp(System.currentTimeMillis()), interstitialAd));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    Log.e("[AdsCache]",  loadAdError.toString());
                }
            });
        }catch (Exception e) {
        Log.e("[AdsCache]", e.getMessage(), e);
        }
    }

    @Override
    public void showAd(Activity activity, AdsCacheCallback callback) {
        // With no ad queued, dequeue gives null; nothing is shown and the caller's callback gets
        // no event.
        AdsQueueItem adsQueueItem = queue.dequeue();
        if(adsQueueItem!=null){
            // Must precede show so that the first full-screen events already see this caller's
            // callback.
            this.callback = callback;
            ((InterstitialAd) adsQueueItem.getAdObject()).show(activity);
        }
    }
}
