/*
 * Maps a format name, compared without regard to case, to the handler that loads and shows that
 * format. Constructing any of the three real handlers starts its periodic loading immediately.
 */
package com.sellatro.adscache.formats;

import android.content.Context;
import android.util.Log;

import com.sellatro.adscache.queue.AdsQueue;

public class FormatFunctionsFactory {
    public FormatFunctions getFormatFunction(String format, Context context, String adUnitId, AdsQueue queue, Long intervalSecs){
        // A null or unrecognized format yields NoOpFunctions. That handler never loads or shows
        // ads, so it never fills its queue.
        if(format==null) {
            Log.e("[AdsCache]", "Invalid Format type, unable to bind operations");
            return new NoOpFunctions(context, adUnitId, queue);
        } else if(format.equalsIgnoreCase("INTERSTITIAL")){
            return new InterstitialFunctions(context, adUnitId, queue, intervalSecs);
        } else if(format.equalsIgnoreCase("REWARDED")){
            return new RewardedFunctions(context, adUnitId, queue, intervalSecs);
        } else if(format.equalsIgnoreCase("APP_OPEN")){
            return new AppOpenFunctions(context, adUnitId, queue, intervalSecs);
        }
        Log.e("[AdsCache]", "Invalid Format type, unable to bind operations");
        return new NoOpFunctions(context, adUnitId, queue);
    }
}
