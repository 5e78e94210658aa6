/*
 * Runs the launch screen: it checks connectivity by pinging a host off the main thread, and only
 * after a successful ping does it set up Remote Config and fetch values. Six seconds after that
 * fetch completes, whether or not it succeeded, it moves on to HomeActivity. Each launch bumps an
 * open counter and a cycling IAP counter in preferences. Buyers go straight to the home screen,
 * while others first see the shared interstitial if it has loaded, with the ad count logged to
 * Analytics. While offline, a no-internet dialog built in onResume watches the connection and
 * reruns the check when it returns, with isOnline telling a recovered connection apart from a
 * check still in progress.
 */
package com.dalridex.freetones.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dalridex.freetones.AdCloseListener;
import com.dalridex.freetones.activity.HomeActivity;
import com.dalridex.freetones.InterstitialUtils;
import com.dalridex.freetones.R;
import com.dalridex.freetones.preferences.SharedPrefs;
import com.dalridex.freetones.utils.PrefManager;

import java.io.IOException;
import java.util.Random;

import org.imaginativeworld.oopsnointernet.ConnectionCallback;
import org.imaginativeworld.oopsnointernet.NoInternetDialog;

public class SplashActivity extends AppCompatActivity {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "IAP_Activity";
    private PrefManager prefManager;
    private int networkcode2;
    /**
     * Lower bound for the random draw; onCreate later resets it from the IS_FIRST_IAP counter, but
     * only after RandomNumberToDisplayIAPScreen has already used the starting value of 1.
     */
    private int min=1;
    private final int max=10;
    /**
     * Random value from min to max inclusive, drawn once in onCreate.
     */
    private int number;
    private SharedPreferences sharedPreferences;
    private int number_of_opens;
    private static final String SHOWING_ADS_NUMBER = "show_ads_after_number_of_opens";
    private SharedPreferences.Editor editor;
    public InterstitialAd interstitialAd;
    private NoInternetDialog noInternetDialog;
    /**
     * The connectivity check's answer: null until it answers, and again while it checks anew.
     */
    private Boolean isOnline = null;
    /**
     * Disables a view and re-enables it 1500 ms later through a runnable posted to that view, so
     * taps in that window are ignored; a failure in either step is only logged.
     */
    public static void disablefor1sec(final View v) {
        try {
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        v.setEnabled(true);
                    } catch (Exception e) {
                        Log.d("disablefor1sec", " Exception while un hiding the view : " + e.getMessage());
                    }

                }
            }, 1500);
        } catch (Exception e) {
            Log.d("disablefor1sec", " Exception while hiding the view : " + e.getMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and full-screen flags come before setContentView, because a window
        // feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        prefManager = new PrefManager(this);
       // The ping runs on a background thread, and its result reaches onPostExecute on the main
       // thread only after the rest of onCreate has run.
       new CheckNetwork().execute();
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Started here so the interstitial can load while the ping, the config fetch and the
        // six-second delay run.
        InterstitialUtils.getSharedInstance().init(this);
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);

        editor = sharedPreferences.edit();
        // Drawn while min still holds its starting value of 1, before the IS_FIRST_IAP steps below
        // change it.
        RandomNumberToDisplayIAPScreen();
        // Counts app launches in mypref: the stored count is read, raised by one and written back
        // asynchronously through apply.
        number_of_opens = sharedPreferences.getInt("number_of_opens", 0);
        number_of_opens++;
        editor.putInt("number_of_opens", number_of_opens);
        editor.apply();
        // IS_FIRST_IAP cycles across launches: each launch stores the previous value plus one, and
        // a stored 14 wraps to 0, so 13 becomes 14 and 14 becomes 0; min ends up holding the newly
        // stored value.
        int value = SharedPrefs.getIntValue(SplashActivity.this,"IS_FIRST_IAP");
        if(value == 14){
            min = 0;
            SharedPrefs.setIntValue(SplashActivity.this,"IS_FIRST_IAP",0);
        }else{
            min = value+1;
            SharedPrefs.setIntValue(SplashActivity.this,"IS_FIRST_IAP",min);
        }
    }
    /**
     * A zero minimum fetch interval lets every launch's fetch go to the server instead of reusing
     * cached values, and the in-app defaults from remote_config_defaults fill keys the server
     * lacks.
     */
    private void firebaseRemoteConfigData() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }
    @Override
    public void onResume() {
        // A new no-internet dialog is built on each resume and destroyed in onPause, so its
        // connection callback only acts while this screen is in the foreground.
        super.onResume();
        NoInternetDialog.Builder builder = new NoInternetDialog.Builder(this);
        builder.setConnectionCallback(
                new ConnectionCallback() {
                    @Override
                    public void hasActiveConnection(boolean hasActiveConnection) {
                        prefManager.setIntetnetConnection(true);
                        // A connection that comes back after the check found none checks again.
                        if (hasActiveConnection && Boolean.FALSE.equals(isOnline)) {
                            // Resetting isOnline to null first makes later callbacks do nothing
                            // until the new check answers, so one recovery starts only one check.
                            isOnline = null;
                            new CheckNetwork().execute();
                        }
                    }
                });
        noInternetDialog = builder.build();

    }

    @Override
    public void onPause() {
        super.onPause();
        if(noInternetDialog!=null)
            noInternetDialog.destroy();
    }
    private class CheckNetwork extends AsyncTask<Boolean, Boolean, Boolean> {


        @Override
        protected Boolean doInBackground(Boolean... booleans) {
            Runtime runtime = Runtime.getRuntime();
            try {
                Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + System.getProperty("ping.host", "8.8.8.8"));
                int     exitValue = ipProcess.waitFor();
                return (exitValue == 0);
            } catch (IOException e)          { e.printStackTrace();
            }
            catch (InterruptedException e) { e.printStackTrace(); }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean connected) {
            super.onPostExecute(connected);
            // When offline, only a toast is shown and the splash screen stays open until the
            // connection comes back.
            isOnline = connected;
            // Remote Config is set up before the fetch because fetchWelcome uses
            // mFirebaseRemoteConfig, which firebaseRemoteConfigData assigns.
            if(connected){
                prefManager.setIntetnetConnection(true);
                firebaseRemoteConfigData();
                fetchWelcome();
            }else
            {
                prefManager.setIntetnetConnection(false);
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_active_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The listener is tied to this activity, so it is dropped if the activity stops first; success
     * logs whether new values were activated, failure shows a toast, and either way
     * displayWelcomeMessage runs.
     */
    private void fetchWelcome() {


        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                        } else {
                            Toast.makeText(SplashActivity.this, "Fetch failed",
                                    Toast.LENGTH_SHORT).show();
                        }

                        displayWelcomeMessage();
                    }
                });
    }

    /**
     * nextInt(max - min + 1) gives 0 to max - min, and adding min shifts that range up; with min 1
     * and max 10 the result is 1 to 10.
     */
    private void RandomNumberToDisplayIAPScreen() {
        Random random = new Random();
        number = random.nextInt((max - min) + 1) + min;

    }

    /**
     * After 6000 ms, buyers go to HomeActivity, and others see the interstitial first when it has
     * loaded or go straight there when it has not. Each path finishes this activity, so back does
     * not return to the splash.
     */
    private void displayWelcomeMessage() {

       new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sharedPreferences.getBoolean("isPurchased", false)){
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                } else {
                    if (InterstitialUtils.getSharedInstance().interstitialAd.isLoaded()) {

                        // Counts interstitial showings from the splash in the default preferences,
                        // then reports the new count as a user property and in two logged events.
                        int adsFrequency = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getInt("ads_freq_ringtones", 0) + 1;
                        PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putInt("ads_freq_ringtones", adsFrequency).apply();

                        mFirebaseAnalytics.setUserProperty("ads_freq_ringtones",  adsFrequency + "");
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ADs Frequency");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "The frequency of ads shown to the user on ringtones" + adsFrequency);
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS Frequency");

                        mFirebaseAnalytics.logEvent("tones_ads_frequency_shown_to_the_user", bundle);
                        mFirebaseAnalytics.logEvent("ringtones_impression", bundle);

                        // HomeActivity opens only once the ad closes, so the splash stays
                        // underneath while the ad is showing.
                        InterstitialUtils.getSharedInstance().showInterstitialAd(new AdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                                finish();
                            }


                        });
                    } else {
                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                        finish();

                    }
                }

            }
        }, 6000);

          }
    }
