/*
 * Sets up a cache of preloaded Google Mobile Ads full-screen ads, keyed by ad unit id. A
 * constructor reads the configuration, either from the passed JSON array or from a string-array
 * resource named in the manifest meta-data, and then starts the Mobile Ads SDK. Only after SDK
 * initialization completes does the code build an AdsQueue and a format-specific FormatFunctions
 * for each configured unit and store them in the static cache. Callers then use showAd and
 * adsCountAvailable with an ad unit id; both look the unit up in that cache and delegate to its
 * FormatFunctions.
 */
package com.sellatro.adscache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sellatro.adscache.formats.AdsCacheCallback;
import com.sellatro.adscache.formats.FormatFunctions;
import com.sellatro.adscache.formats.FormatFunctionsFactory;
import com.sellatro.adscache.queue.AdsQueue;
import com.sellatro.adscache.queue.AdsQueueCallback;
import com.sellatro.adscache.queue.AdsQueueItem;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsCache {

    private final Context context;
    private ApplicationInfo applicationInfo = null;
    private List<AdsCacheConfigurationItem> adsConfig = null;
    /**
     * Static, so every AdsCache instance shares it, and a later instance that configures the same
     * ad unit id replaces the earlier entry. It is filled only after SDK initialization, so
     * lookups made before then find nothing.
     */
    static Dictionary<String, FormatFunctions> cache = new Hashtable<>();
    private final AdsQueueCallback queueCallback;
    private JSONArray configJSON = null;

    /**
     * Used by the two-argument showAd. Each event only writes a debug log.
     */
    static AdsCacheCallback DEFAULT_CALLBACK = new AdsCacheCallback() {
        @Override
        public void onAdImpression() {
            Log.d("[AdsCache]", "Default callback onAdImpression");
        }

        @Override
        public void onAdClicked() {
            Log.d("[AdsCache]", "Default callback onAdClicked");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Log.d("[AdsCache]", "Default callback onAdDismissedFullScreenContent() ");
        }

        @Override
        public void onAdFailedToShowFullScreenContent() {
            Log.d("[AdsCache]", "Default callback onAdFailedToShowFullScreenContent");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d("[AdsCache]", "Default callback onAdShowedFullScreenContent");
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            Log.d("[AdsCache]", "Default callback onUserEarnedReward");
        }
    };

    /**
     * Used by the constructors that take no AdsQueueCallback. It is handed to every AdsQueue and
     * is told when the SDK finishes initializing.
     */
    static AdsQueueCallback DEFAULT_ADSQUEUE_CALLBACK = new AdsQueueCallback() {
        @Override
        public void adsSDKInitialized(InitializationStatus initializationStatus) {
            Log.d("[AdsCache]", "GMA SDK Initialised");
        }
        @Override
        public void onAdsAvailable(String adUnitId) {
            Log.d("[AdsCache]", "Ad is available");

        }
        @Override
        public void onAdsExhausted(String adUnitId) {
            Log.d("[AdsCache]", "Ad is not available");
        }
    };

    /**
     * A missing package is logged and leaves adsConfig null. Malformed JSON is logged and leaves
     * adsConfig holding the entries built before the failure. An IllegalArgumentException,
     * NumberFormatException or index error raised while building a configuration item is not
     * caught here, so it propagates out of the constructor.
     */
    private void getApplicationInfo(Context context){
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            loadConfiguration();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("[AdsCache]", "Package Name not found", e);
        } catch (JSONException e) {
            Log.e("[AdsCache]", "Failed to parse JSON configuration passed", e);
        }
    }

    /**
     * Loaders start inside the completion listener. Until the SDK reports initialization, no ads
     * are requested and the cache stays empty.
     */
    private void initializeGMASDK() {
        Log.d("[AdsCache]", "AdsCache Initialization");
        MobileAds.initialize(this.context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                queueCallback.adsSDKInitialized(initializationStatus);
                initiateLoaders();
            }
        });
    }

    /**
     * With no JSON array, the configuration comes from the string-array resource named in the
     * manifest meta-data.
     */
    public AdsCache(Context context){
        super();
        this.context = context;
        getApplicationInfo(context);
        this.queueCallback=DEFAULT_ADSQUEUE_CALLBACK;
        initializeGMASDK();
    }

    public AdsCache(Context context, AdsQueueCallback callback){
        super();
        this.context = context;
        getApplicationInfo(context);
        this.queueCallback=callback;
        initializeGMASDK();
    }

    /**
     * Order matters here. configJSON must be set before getApplicationInfo so that
     * loadConfiguration takes the JSON path. queueCallback must be set before initializeGMASDK
     * because the completion listener passes it to each AdsQueue.
     */
    public AdsCache(Context context, JSONArray configJSON){
        super();
        this.context = context;
        this.configJSON  = configJSON;
        getApplicationInfo(context);
        this.queueCallback = DEFAULT_ADSQUEUE_CALLBACK;
        initializeGMASDK();
    }

    public AdsCache(Context context, JSONArray configJSON, AdsQueueCallback queueCallback){
        super();
        this.context = context;
        this.configJSON  = configJSON;
        getApplicationInfo(context);
        this.queueCallback=queueCallback;
        initializeGMASDK();
    }

    /**
     * Builds one queue and one FormatFunctions for each configuration item. The format
     * constructors start their own periodic loading, so creating them here begins ad requests.
     * With no configuration nothing is cached, and showAd then only logs failures.
     */
    private void initiateLoaders(){
        if (adsConfig==null){
            Log.d("[AdsCache]", "No configuration available");
        }
        else{
            for(AdsCacheConfigurationItem configItem:adsConfig){
                AdsQueue<AdsQueueItem> adsQueue = new AdsQueue<>(configItem.size, configItem.adUnitId, this.queueCallback);
                FormatFunctionsFactory formatFunctionsFactory =new FormatFunctionsFactory();
                FormatFunctions formatFunctions = formatFunctionsFactory.getFormatFunction(
                        configItem.format,
                        this.context,
                        configItem.adUnitId,
                        adsQueue,
                        configItem.intervalSecs
                );
                cache.put(configItem.adUnitId, formatFunctions);
            }
        }
    }

    /**
     * Each resource string has the form adUnitId,format,queueSize,loadIntervalSecs. For example,
     * "ca-app-pub-1/2,REWARDED,3,30" gives a queue of 3 with a load attempt every 30 seconds. JSON
     * entries carry the same values under the keys adUnitId, format, queueSize and loadInterval.
     * When applicationInfo is null this does nothing, and adsConfig stays null.
     */
    private void loadConfiguration() throws JSONException{
        if(this.applicationInfo!=null){
            this.adsConfig=new ArrayList<>();
            if(this.configJSON==null){
                // The meta-data value is read as the int resource id of a string array.
                Integer configID = applicationInfo.metaData.getInt(AdsCacheConstants.META_DATA_KEY);
                String[] configArray = context.getResources().getStringArray(configID);
                for(int i=0;i<configArray.length;i++){
                    adsConfig.add(new AdsCacheConfigurationItem(configArray[i]));
                }
            }
            else {
                for(int i=0;i<this.configJSON.length();i++){
                    JSONObject adsConfigJSON = this.configJSON.getJSONObject(i);
                    adsConfig.add(
                            new AdsCacheConfigurationItem(
                            adsConfigJSON.getString("adUnitId"),
                            adsConfigJSON.getString("format"),
                            adsConfigJSON.getInt("queueSize"),
                            adsConfigJSON.getLong("loadInterval")
                            )
                    );
                }
            }
        }
    }

    public void showAd(String adUnitId, Activity activity){
        showAd(adUnitId, activity, DEFAULT_CALLBACK);
    }

    /**
     * For an unknown ad unit id the cache returns null, and the resulting exception is caught and
     * logged. The callback then receives no events, and exceptions never reach the caller.
     */
    public void showAd(String adUnitId, Activity activity, AdsCacheCallback callback){
        try {
            FormatFunctions formatFunctions = cache.get(adUnitId);
            formatFunctions.showAd(activity, callback);
        }
        catch (Exception e) {
            Log.e("[AdsCache]", "Failed to show Ad - " + adUnitId, e);
        }
    }

    /**
     * Returns 0 for an unknown ad unit id or for any failure, and the caller cannot tell either
     * case apart from an empty queue.
     */
    public int adsCountAvailable(String adUnitId){
        try {
            FormatFunctions formatFunctions = cache.get(adUnitId);
            return formatFunctions.adsCountAvailable();
        }catch (Exception e){
            Log.e("[AdsCache]", "Failed to fetch ads count for " + adUnitId, e);
            return 0;
        }

    }
}
