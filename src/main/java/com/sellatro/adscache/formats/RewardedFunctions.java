/*
 * Keeps a queue of preloaded rewarded ads for one ad unit. The constructor starts the periodic
 * loader and expiry check. Each loadAd call drops an expired ad and, while the queue is short of
 * its initial size, starts one asynchronous load whose result is enqueued with its load time.
 * showAd dequeues an ad, stores the caller's callback in the shared field, and shows the ad.
 * Full-screen events and the earned reward are then forwarded to that callback.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.sql.Timestamp;

public class RewardedFunctions extends FormatFunctions {
    private static final long expiryTimeMs = AdsCacheConstants.EXPIRY_REWARDED;
    private static final long expiryCheckIntervalSecs = 60; // 1 minute
    /**
     * Read by the full-screen listeners and the reward listener of every ad this handler loaded,
     * so it always refers to the callback from the most recent showAd. It is null before the first
     * one.
     */
    private AdsCacheCallback callback;
    public RewardedFunctions(Context context, String adUnitId, AdsQueue<AdsQueueItem> queue, Long intervalSecs) {
        super(context, adUnitId, queue);
        // Rewarded ads expire after one hour, checked every 60 seconds. intervalSecs sets how
        // often loadAd runs.
        initiateLoaders(intervalSecs, expiryCheckIntervalSecs, this.queue.initialSize, expiryTimeMs);
    }
    @Override
    public void loadAd() {
        // Removes at most one expired ad per tick. With several expired ads, each is cleared on a
        // separate tick or check.
        checkLastItemExpired(RewardedFunctions.expiryTimeMs);

        // Compared before the load completes. The ad is added to the queue only in onAdLoaded.
        if(this.queue.size()>=this.queue.initialSize){
            Log.i("[AdsCache]", "Queue Already full with " + this.queue.initialSize + " ads");
            return;
        }

        try{
            try{
                Log.d("[AdsCache]", "Loading Rewarded Ad for " + this.adUnitId);
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(context, this.adUnitId, adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Forwards each full-screen event to the callback field as it is at event
                        // time, not at load time.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback(){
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
                        // Tags the ad with its load time. checkLastItemExpired later subtracts
                        // this from the current time to get the ad's age.
                        queue.enqueue(new AdsQueueItem<RewardedAd>(new Timestamp(System.currentTimeMillis()), ad));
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
        }finally {
        }
    }

    @Override
    public void showAd(Activity activity, AdsCacheCallback callback) {
        // Returns null when the queue is empty; the ad is then not shown and no callback method
        // runs.
        AdsQueueItem adsQueueItem = queue.dequeue();
        if(adsQueueItem!=null){
            // Set before show because the reward listener and the full-screen listeners both call
            // through this field. onUserEarnedReward receives the RewardItem that the SDK passes
            // when the user earns the reward.
            this.callback = callback;
            ((RewardedAd) adsQueueItem.getAdObject()).show(activity, rewardItem -> {this.callback.onUserEarnedReward(rewardItem);});
        }
    }

}
