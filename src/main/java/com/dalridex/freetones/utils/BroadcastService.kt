/*
 * Runs day-long countdown timers in a foreground service and, when one ends, marks a database row
 * "Premium" and sends a broadcast. onStartCommand builds a notification that opens HomeActivity,
 * creates its channel on Android O and later, goes foreground, then reads TIMER_ID and POS and
 * starts the matching timer method. All timers share one DBManager made in onCreate and one
 * broadcast Intent, bi, so extras written by one timer stay in bi for the next send by any timer.
 * Timers are local objects that nothing here keeps, so nothing in this class cancels them.
 */
package com.dalridex.freetones.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.dalridex.freetones.R
import com.dalridex.freetones.activity.HomeActivity
import com.dalridex.freetones.database.DBManager

class BroadcastService : Service() {

    private var position: Int = 0
    var SUMMARY_ID = 0

    var GROUP_KEY_AD_REWARD = "com.dalridex.freetones.AD_REQARDS"
    private lateinit var notificationIntent: Intent
    private var notification: Notification? = null

    private val notificationList = ArrayList<Notification>()
    private var mNotificationManager: NotificationManager? = null
    private var builder: NotificationCompat.Builder? = null

    private var id = 1
    private lateinit var db: DBManager

    val CHANNEL_ID = "autoStartServiceChannel"
    val CHANNEL_NAME = "Auto Start Service Channel"
    private val TAG = "BroadcastService"
    val COUNTDOWN_BR = "com.dalridex.freetones.countdown_br"
    /**
     * A single Intent with action COUNTDOWN_BR, reused by every timer. putExtra replaces a key's
     * value, so each broadcast carries the latest countdown, cat_id, TIMER and pos written by any
     * timer.
     */
    var bi = Intent(COUNTDOWN_BR)

    override fun onCreate() {
        super.onCreate()

        // Created once per service instance; each UpdateDatabase call opens and closes it around
        // its query.
        db = DBManager(applicationContext)

        Log.i(TAG, "Starting timer...")
    }

    override fun onDestroy() {
        Log.i(TAG, "Timer cancelled")
        super.onDestroy()

    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        notificationIntent = Intent(this, HomeActivity::class.java)



                // API 31 and later require an explicit mutability flag on a PendingIntent, so
                // FLAG_MUTABLE is passed there; older versions take 0.
                var pendingIntent = if (Build.VERSION.SDK_INT >= 31) {
                    PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getActivity(this, 0, notificationIntent, 0)
                }

                builder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Ad Reward Expire Service")

                builder?.setContentText("Your free ad reward Will Expire in 24hrs")
                    ?.setSmallIcon(R.drawable.icon_notification)
                    ?.setContentIntent(pendingIntent)
                    ?.setAutoCancel(true)
                    ?.setPriority(Notification.PRIORITY_MIN)
                    ?.build()


            // The Builder is re-created on every start command, so each start yields a fresh
            // Notification for startForeground.
            notification = builder?.build()
            notification?.flags = notification?.flags?.or(Notification.FLAG_AUTO_CANCEL)!!

        mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // On Android O and later the channel must exist before startForeground below posts on
        // CHANNEL_ID; creating a channel that already exists only updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            mNotificationManager?.createNotificationChannel(serviceChannel)

            NotificationCompat.Builder(this, CHANNEL_ID)
        }

        // Both extras default to -1 when absent. An id of -1 still becomes the foreground
        // notification id but matches no branch below, so no timer starts; TIMER_ID 7 or 9
        // likewise starts nothing.
        id = intent.getIntExtra("TIMER_ID", -1)
        position = intent.getIntExtra("POS", -1)

        startForeground(id, notification)


        // Each start command launches a new, independent timer even if one with the same id is
        // already running; only id 2 is started without position.
        if(id == 1 )
        {
            CallCountDownTimer1(id, position)
        }

        if(id == 2 )
        {
            CallCountDownTimer2(id)

        }

        if(id == 3 )
        {
            CallCountDownTimer3(id, position)

        }

        if(id == 4 )
        {
            CallCountDownTimer4(id, position)
        }

        if(id == 5 )
        {
            CallCountDownTimer5(id, position)

        }

        if(id == 6 )
        {
            CallCountDownTimer6(id, position)

        }

        if(id == 8 )
        {
            CallCountDownTimer8(id, position)

        }

        if(id == 10 )
        {
            CallCountDownTimer10(id, position)
        }

        // With START_NOT_STICKY the system does not recreate the service after killing its
        // process, so running timers are lost rather than restarted.
        return START_NOT_STICKY
    }

    /**
     * Ticks only store the remaining time in bi without sending it, so the countdown reaches
     * receivers only when some timer later sends bi.
     */
    private fun CallCountDownTimer1(id :Int, position: Int) {
        // 82800000 ms is 23 hours, ticking every 1000 ms. Like id, position is passed in, so a
        // later start command does not change the pos this timer sends.
        val cdt = object : CountDownTimer(82800000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000)
                bi.putExtra("countdown", millisUntilFinished)
            }

            override fun onFinish() {
                bi.putExtra("cat_id",id)
                bi.putExtra("TIMER", true)
                bi.putExtra("pos",position)
                // The database is written before sendBroadcast, so a receiver handling this
                // broadcast can read the Premium row.
                UpdateDatabase(null,id)
                sendBroadcast(bi)
                Log.i(TAG, "Timer finished")
            }
        }
        cdt.start()
    }

    /**
     * Unlike the other timers, this one broadcasts on every tick, about once a second. It sets no
     * pos extra, so its broadcasts carry whatever pos an earlier finished timer left in bi, if
     * any.
     */
    private fun CallCountDownTimer2(id :Int) {
        val cdt = object : CountDownTimer(82800000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "Countdown seconds remaining 2: " + millisUntilFinished / 1000)
                bi.putExtra("countdown", millisUntilFinished)
                sendBroadcast(bi)
            }

            override fun onFinish() {
                bi.putExtra("cat_id",id)
                bi.putExtra("TIMER", true)
                // stopForeground(false) ends the foreground state but leaves the notification
                // showing. Here the broadcast is sent before UpdateDatabase, the reverse of the
                // other timers.
                stopForeground(false)
                sendBroadcast(bi)
                UpdateDatabase(null,id)
                Log.i(TAG, "Timer finished")
            }
        }
        cdt.start()
    }

    /**
     * Same flow as CallCountDownTimer1, differing only in its log label.
     */
    private fun CallCountDownTimer3(id :Int, position: Int) {
        val cdt = object : CountDownTimer(82800000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "Countdown seconds remaining Ambi 1: " + millisUntilFinished / 1000)
                bi.putExtra("countdown", millisUntilFinished)
            }

            override fun onFinish() {
                bi.putExtra("cat_id",id)
                bi.putExtra("TIMER", true)
                bi.putExtra("pos",position)
                UpdateDatabase(null,id)
                sendBroadcast(bi)
                Log.i(TAG, "Timer finished")
            }
        }
        cdt.start()
    }

    /**
     * Timers 4, 5, 6, 8 and 10 repeat CallCountDownTimer1 exactly; only the id and position passed
     * in set their broadcasts and database rows apart.
     */
    private fun CallCountDownTimer4(id :Int, position: Int) {
        val cdt = object : CountDownTimer(82800000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000)
                bi.putExtra("countdown", millisUntilFinished)
            }

            override fun onFinish() {
                bi.putExtra("cat_id",id)
                bi.putExtra("TIMER", true)
                bi.putExtra("pos",position)
                UpdateDatabase(null,id)
                sendBroadcast(bi)
                Log.i(TAG, "Timer finished")
            }
        }
        cdt.start()
    }

    private fun CallCountDownTimer5(id :Int, position: Int) {
        val cdt = object : CountDownTimer(82800000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000)
                bi.putExtra("countdown", millisUntilFinished)
            }

            override fun onFinish() {
                bi.putExtra("cat_id",id)
                bi.putExtra("TIMER", true)
                bi.putExtra("pos",position)
                UpdateDatabase(null,id)
                sendBroadcast(bi)
                Log.i(TAG, "Timer finished")
            }
        }
        cdt.start()
    }

    private fun CallCountDownTimer6(id :Int, position: Int) {
        val cdt = object : CountDownTimer(82800000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000)
                bi.putExtra("countdown", millisUntilFinished)
            }

            override fun onFinish() {
                bi.putExtra("cat_id",id)
                bi.putExtra("TIMER", true)
                bi.putExtra("pos",position)
                UpdateDatabase(null,id)
                sendBroadcast(bi)
                Log.i(TAG, "Timer finished")
            }
        }
        cdt.start()
    }

    private fun CallCountDownTimer8(id :Int, position: Int) {
        val cdt = object : CountDownTimer(82800000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000)
                bi.putExtra("countdown", millisUntilFinished)
            }

            override fun onFinish() {
                bi.putExtra("cat_id",id)
                bi.putExtra("TIMER", true)

                bi.putExtra("pos",position)
                UpdateDatabase(null,id)
                sendBroadcast(bi)
                Log.i(TAG, "Timer finished")
            }
        }
        cdt.start()
    }

    private fun CallCountDownTimer10(id :Int, position: Int) {
        val cdt = object : CountDownTimer(82800000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i(TAG, "Countdown seconds remaining 1: " + millisUntilFinished / 1000)
                bi.putExtra("countdown", millisUntilFinished)
            }

            override fun onFinish() {
                bi.putExtra("cat_id",id)
                bi.putExtra("TIMER", true)
                bi.putExtra("pos",position)
                UpdateDatabase(null,id)
                sendBroadcast(bi)
                Log.i(TAG, "Timer finished")
            }
        }
        cdt.start()
    }


    /**
     * Looks up the row for this id through getadvalue and, when the returned cursor has at least
     * one row, calls updateTwo with its _id column, the id and "Premium"; a null or empty result
     * changes nothing. It runs inside onFinish on the main thread, where onStartCommand created
     * the timer. Every caller here passes null for cdt, so the cancel step does nothing in this
     * file.
     */
    private fun UpdateDatabase(cdt:CountDownTimer?,id: Int) {

        db.open()

        val advalue = db.getadvalue(id.toLong())
        if (advalue != null) if (advalue.count > 0) {
            db.updateTwo(advalue.getInt(advalue.getColumnIndex("_id")),id,"Premium")
        }
        db.close()
        cdt?.cancel()
    }


    /**
     * onBind throws UnsupportedOperationException, so the service works only through start
     * commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    fun BroadcastService() {}
}
