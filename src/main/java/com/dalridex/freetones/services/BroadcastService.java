/*
 * Runs a foreground service that, for each start request, begins a 24-hour countdown chosen by the
 * TIMER_ID extra, and when it ends marks the database row for that id as "Premium" and broadcasts
 * the outcome. onStartCommand builds the foreground notification, reads TIMER_ID and POS, and
 * dispatches to one CallCountDownTimer method per handled id (1, 2, 3, 4, 5, 8, 9, 10). Every
 * timer writes into the single shared intent bi; on finish it adds cat_id, TIMER and, except for
 * id 2, pos, then calls UpdateDatabase and sends bi with action COUNTDOWN_BR.
 */
package com.dalridex.freetones.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalridex.freetones.activity.HomeActivity;
import com.dalridex.freetones.R;
import com.dalridex.freetones.database.DBManager;

import java.util.ArrayList;

public class BroadcastService extends Service {
    private static final String TAG = "BroadcastService";
    /**
     * Action of every broadcast this service sends; receivers must register for this exact string.
     */
    public static final String COUNTDOWN_BR = "your_package_name.countdown_br";

    private Notification notification;
    private NotificationManager mNotificationManager;

    private NotificationCompat.Builder builder;
    private Intent notificationIntent;
    /**
     * Holds the TIMER_ID of the latest start request; each start overwrites it, and it is also
     * passed as the foreground notification id.
     */
    private int id = 1;
    private DBManager dbManager;
    private int position;
    int SUMMARY_ID = 0;
    String GROUP_KEY_AD_REWARD = "com.dalridex.freetones.AD_REQARDS";

    /**
     * Grouped notifications built by timers 3 and 9; only CreateNotificatonGroup reads this list.
     */
    private ArrayList<Notification> notificationList = new ArrayList<>();
    /**
     * One intent shared by every timer, so extras put by one timer stay on it and go out in later
     * broadcasts of the others, e.g. a pos set when timer 9 finished is still present when timer 2
     * broadcasts.
     */
    Intent bi = new Intent(COUNTDOWN_BR);

    /**
     * Points to the most recently started timer; starting another replaces the reference without
     * cancelling the one already running.
     */
    CountDownTimer cdt = null;

    public BroadcastService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One DBManager per service instance, used by every timer's UpdateDatabase when it
        // finishes.
        dbManager = new DBManager(BroadcastService.this);
        Log.i(TAG, "Starting timer...");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Timer cancelled");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Tapping the notification opens HomeActivity.
        notificationIntent = new Intent(this, HomeActivity.class);


        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, notificationIntent, 0);
        // This channel id must match the channel created below, or on Android 8.0 and later the
        // notification is not shown.
        builder = new NotificationCompat.Builder(this, "autoStartServiceChannel");
        builder.setContentTitle("Ad Reward Expire Service").setContentText("Your free ad reward Will Expire in 24hrs").setSmallIcon(R.drawable.icon_notification)
                .setContentIntent(pendingIntent).setAutoCancel(true).setPriority(Notification.PRIORITY_MIN).build();
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels exist only from API 26; creating a channel that already exists
        // with the same values does nothing, so repeating this on each start keeps the existing
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "autoStartServiceChannel";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Auto Start Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        }

            // -1 is the fallback when an extra is missing; with TIMER_ID absent no timer branch
            // matches, but the service still goes foreground.
            id = intent.getIntExtra("TIMER_ID",-1);
            position = intent.getIntExtra("POS", -1);

        // Called before any timer branch, so the service goes foreground on every start, including
        // ids that start no timer.
        startForeground(id, notification);

            // Each handled id has its own branch; ids 6, 7 and any other value start nothing, and
            // timer 2 takes no position.
            if (id == 3){
                CallCountDownTimer3(id, position);
            }

        if (id == 2){
            CallCountDownTimer2(id);
        }

        if (id == 9){
            CallCountDownTimer9(id, position);
        }

        if (id == 10){
            CallCountDownTimer10(id, position);
        }

        if (id == 1){
            CallCountDownTimer1(id, position);
        }

        if (id == 8){
            CallCountDownTimer8(id, position);
        }

        if (id == 5){
            CallCountDownTimer5(id, position);
        }

        if (id == 4){
            CallCountDownTimer4(id, position);
        }

        // START_NOT_STICKY: if the system kills the process, the service is not recreated unless
        // start requests are pending, so running countdowns are lost.
        return START_NOT_STICKY;
    }

    private void CreateNotificatonGroup(int id) {


        Notification newMessageNotification1 = new NotificationCompat.Builder(this, "autoStartServiceChannel")
                .setContentTitle("Ad Reward Expire Service").setContentText("Your free ad reward Will Expire in 24hrs").setSmallIcon(R.drawable.icon_notification)
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine("Sam Lee  Check this out")
                        .addLine("Kim Park    Launch Party")
                        .setBigContentTitle("2 new messages")
                        .setSummaryText("someone@example.com"))
                .setGroup(GROUP_KEY_AD_REWARD)
                .setGroupSummary(true)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        for (int i = 0; i < notificationList.size(); i++) {
            Notification newMessageNotification = notificationList.get(i);
            notificationManager.notify(i, newMessageNotification);
        }

        notificationManager.notify(SUMMARY_ID, newMessageNotification1);

    }




    private void CallCountDownTimer2(int id) {

        // 86,400,000 ms is 24 hours, ticking every 1,000 ms, so about 86,400 ticks; each logs
        // whole seconds left, e.g. 3,599,500 ms logs 3599.
        cdt = new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining 2: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
                // Timer 2 is the only one that broadcasts on every tick, carrying the remaining
                // milliseconds in "countdown".
                sendBroadcast(bi);
            }

            public void onFinish() {

                bi.putExtra("cat_id", id);
                bi.putExtra("TIMER", true);
                // false ends the foreground state but keeps the notification posted.
                stopForeground(false);
                sendBroadcast(bi);
                // Here the broadcast goes out before the database update, the reverse of the other
                // timers, and no "pos" is added.
                UpdateDatabase(this, id);

                Log.i(TAG, "Timer finished");
            }


        };

        cdt.start();
    }

    private void CallCountDownTimer3(int id, int position) {

        // Timers 3 and 9 first build a notification in the ad-reward group and keep it in
        // notificationList; it is not posted here.
        Notification newMessageNotification1 = new NotificationCompat.Builder(this, "autoStartServiceChannel")
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle("Ambient Ad Reward Expire Service")
                .setContentText("Your free ad reward Will Expire in 24hrs")
                .setGroup(GROUP_KEY_AD_REWARD).build();

        notificationList.add(newMessageNotification1);

        cdt = new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining Ambi 1: " + millisUntilFinished / 1000);
                // Ticks only update the shared intent's countdown extra without broadcasting, so
                // receivers hear from this timer only when it finishes.
                bi.putExtra("countdown", millisUntilFinished);
            }

            public void onFinish() {

                bi.putExtra("cat_id", id);
                bi.putExtra("TIMER", true);
                // position is this timer's parameter: the POS of the request that started it.
                bi.putExtra("pos", position);
                // Order here is database first, then broadcast; timer 2 does the reverse.
                UpdateDatabase(this, id);
                sendBroadcast(bi);

                Log.i(TAG, "Timer finished");
            }


        };

        cdt.start();

    }

    private void CallCountDownTimer9(int id, int position) {
        Notification newMessageNotification1 = new NotificationCompat.Builder(this, "autoStartServiceChannel")
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle("RelaxTones Ad Reward Expire Service")
                .setContentText("Your free ad reward Will Expire in 24hrs")
                .setGroup(GROUP_KEY_AD_REWARD).build();

        notificationList.add(newMessageNotification1);


        cdt = new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
            }

            public void onFinish() {

                bi.putExtra("cat_id", id);
                bi.putExtra("TIMER", true);
                bi.putExtra("pos", position);
                UpdateDatabase(this, id);
                sendBroadcast(bi);

                Log.i(TAG, "Timer finished");
            }


        };

        cdt.start();

    }

    /**
     * Timers 10, 1, 8, 5 and 4 match timer 9 apart from the log text, except that they build no
     * notification.
     */
    private void CallCountDownTimer10(int id, int position) {

        cdt = new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
            }

            public void onFinish() {

                bi.putExtra("cat_id", id);
                bi.putExtra("TIMER", true);
                bi.putExtra("pos", position);
                UpdateDatabase(this, id);
                sendBroadcast(bi);

                Log.i(TAG, "Timer finished");
            }


        };

        cdt.start();

    }

    private void CallCountDownTimer1(int id, int position) {

        cdt = new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
            }

            public void onFinish() {

                bi.putExtra("cat_id", id);
                bi.putExtra("TIMER", true);
                bi.putExtra("pos", position);
                UpdateDatabase(this, id);
                sendBroadcast(bi);

                Log.i(TAG, "Timer finished");
            }


        };

        cdt.start();

    }

    private void CallCountDownTimer8(int id, int position) {
        cdt = new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
            }

            public void onFinish() {

                bi.putExtra("cat_id", id);
                bi.putExtra("TIMER", true);
                bi.putExtra("pos", position);
                UpdateDatabase(this, id);
                sendBroadcast(bi);

                Log.i(TAG, "Timer finished");
            }
        };
        cdt.start();
    }

    private void CallCountDownTimer5(int id, int position) {

        cdt = new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
            }

            public void onFinish() {

                bi.putExtra("cat_id", id);
                bi.putExtra("TIMER", true);
                bi.putExtra("pos", position);
                UpdateDatabase(this, id);
                sendBroadcast(bi);

                Log.i(TAG, "Timer finished");
            }
        };

        cdt.start();
    }

    private void CallCountDownTimer4(int id, int position) {

        cdt = new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
            }

            public void onFinish() {

                bi.putExtra("cat_id", id);
                bi.putExtra("TIMER", true);
                bi.putExtra("pos", position);
                UpdateDatabase(this, id);
                sendBroadcast(bi);

                Log.i(TAG, "Timer finished");
            }
        };

        cdt.start();
    }


    /**
     * Receives the finished timer itself, the anonymous class's this, not the cdt field, which may
     * already point to a newer timer.
     */
    private void UpdateDatabase(CountDownTimer cdt, int id){
        dbManager.open();

        // Looks up rows for this timer id; if any exist, the _id read from the cursor's current
        // row, the id and the type "Premium" are passed to updateTwo.
        Cursor adcursor = dbManager.getadvalue(id);
        if (adcursor != null && adcursor.getCount() > 0) {

            int adposition = adcursor.getInt(adcursor.getColumnIndex("_id"));
            String mylistType = "Premium";
            dbManager.updateTwo(adposition, id, mylistType);
        }

        // Closed whether or not a row matched, so each call leaves the manager closed for the next
        // timer to reopen.
        dbManager.close();
        // Cancels the timer that finished, never one started later.
        if (cdt != null) {
            cdt.cancel();
        }
    }


}
