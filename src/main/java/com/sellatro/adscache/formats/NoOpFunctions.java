/*
 * Handles an unsupported format. It schedules no loaders, loadAd and showAd do nothing, and any
 * callback passed to showAd is never called.
 */
package com.sellatro.adscache.formats;

import android.app.Activity;
import android.content.Context;

import com.sellatro.adscache.queue.AdsQueue;

public class NoOpFunctions extends FormatFunctions {
    public NoOpFunctions(Context context, String adUnitId, AdsQueue queue) {
        super(context, adUnitId, queue);
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void showAd(Activity activity, AdsCacheCallback adsCacheCallback) {

    }
}
