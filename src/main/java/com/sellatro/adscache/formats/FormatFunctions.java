/*
 * Serves as the base for the per-format ad handlers. It holds the context, ad unit id and queue,
 * checks the age of a queued ad, and schedules two repeating tasks on the Looper of the
 * constructing thread. One task calls the subclass's loadAd at once and then every load interval;
 * the other checks for an expired ad every expiry-check interval. Subclasses supply loadAd and
 * showAd and call initiateLoaders from their constructors.
 */
package com.sellatro.adscache.formats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sellatro.adscache.queue.AdsQueue;
import com.sellatro.adscache.queue.AdsQueueItem;

import java.sql.Timestamp;

public abstract class FormatFunctions {
    protected Context context;
    protected String adUnitId;
    protected AdsQueue<AdsQueueItem> queue;

    // Constructor
    public FormatFunctions(Context context, String adUnitId, AdsQueue<AdsQueueItem> queue){
        this.context = context;
        this.adUnitId = adUnitId;
        this.queue = queue;
    }

    /**
     * Looks only at the item that peek returns, removes at most one ad per call, and returns true
     * when it removed one. With a one-hour limit of 3,600,000 ms, an ad loaded exactly 3,600,000
     * ms ago has reached the limit and triggers a dequeue. An ad loaded 3,599,999 ms ago stays.
     */
    protected boolean checkLastItemExpired(long expiryTimeMs){
        AdsQueueItem lastAdsQueueItem = this.queue.peek();
        boolean expired = false;
        if(lastAdsQueueItem != null){
            long nowTimeMs = new Timestamp(System.currentTimeMillis()).getTime();
            long ageMs = nowTimeMs - lastAdsQueueItem.getTimestamp().getTime();
            if(ageMs >= expiryTimeMs){
                Log.i("[AdsCache]", "Ad Expired");
                this.queue.dequeue();
                expired = true;
            }
        }
        return expired;
    }

    private void refreshExpired(Long expiryTimeMs){
        if (checkLastItemExpired(expiryTimeMs)){
            // the expired ad has already been dropped from the queue
        }
    }

    public abstract void loadAd();
    public abstract void showAd(Activity activity, AdsCacheCallback adsCacheCallback);

    /**
     * Both runnables re-post themselves in finally, so scheduling continues after a failed load.
     * With loadIntervalSecs 30, the first load runs as soon as the Looper processes it and later
     * ones run every 30,000 ms. The no-argument Handler needs a Looper on the calling thread.
     * Without one, the constructor throws, the error is only logged, and no loading starts.
     */
    public void initiateLoaders(long loadIntervalSecs, long expiryCheckIntervalSecs, int queueSize, long expiryTimeMs){
        if(queueSize>1){
            for(int i=1;i<queueSize;i++){
            }
        }
        try {
            final Handler loadHandler = new Handler();
            final long delay = loadIntervalSecs * 1000L; //milliseconds
            loadHandler.post(new Runnable(){
                public void run(){
                    try{
                        loadAd();
                    }
                    catch (Exception e){
                        Log.e("[AdsCache]", "Failed to load ad", e);
                    }
                    finally {
                        loadHandler.postDelayed(this, delay);
                    }
                }
            });

            // AdExpiryChecker
            Handler AdExpiryChecker = new Handler();
            final long expiryCheckerDelay = expiryCheckIntervalSecs * 1000L; //milliseconds
            AdExpiryChecker.post(new Runnable() {
                public void run() {
                    try {
                        refreshExpired(expiryTimeMs);
                    } catch (Exception e) {
                        // An exception inside the check is rethrown unchecked, but the finally
                        // block still schedules the next check first.
                        throw new RuntimeException("Failed to initiate AdExpiryChecker for " + adUnitId + " - " + e.getStackTrace());
                    }
                    finally {
                        loadHandler.postDelayed(this, expiryCheckerDelay);
                    }
                }
            });
        }catch (Exception e) {
            Log.e("[AdsCache]", e.getMessage(), e);
        }
    }
    /**
     * Counts every queued ad, including any that are past expiry but not yet removed by a check.
     */
    public int adsCountAvailable(){
        return queue.size();
    }
}
