/*
 * Shows the player's total duration as mm:ss in totalDuration, and sets the waveform seek bar's
 * max to the duration and its progress to the current position, both in milliseconds. exoPlayer
 * must be non-null.
 */
package com.dalridex.freetones.activity

import java.util.concurrent.TimeUnit

suspend fun onPlaybackStateUpdate(activity: PlayerActivity) {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(activity.exoPlayer!!.duration)
    // Seconds left after whole minutes, e.g. 125000 ms gives 2 minutes, then 125 - 120 = 5, shown
    // as "02:05 ".
    val seconds = TimeUnit.MILLISECONDS.toSeconds(activity.exoPlayer!!.duration) -
            TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS
                    .toMinutes(activity.exoPlayer!!.duration)
            )
    val totalTime = String.format(
        "%02d:%02d ",
        minutes,
        seconds
    )
    activity.totalDuration?.text = totalTime
    if (activity.waveformSeekBar != null) activity.waveformSeekBar!!
        .max = activity
        .exoPlayer!!
        .duration
        .toInt()
    if (activity.waveformSeekBar != null) activity.waveformSeekBar!!
        .progress = activity
        .exoPlayer!!
        .currentPosition
        .toInt()
}
