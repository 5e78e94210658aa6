/*
 * When the user releases the seek bar, the player is seeked to its own current position, the bar's
 * progress is copied to the waveform bar, and prepare is called.
 */
package com.dalridex.freetones.activity

import android.widget.SeekBar

suspend fun onStopTrackingTouchUpdate(
    activity: PlayerActivity,
    seekBar: SeekBar?
) {
    if (activity.exoPlayer != null)
        activity.exoPlayer!!.seekTo(activity.exoPlayer!!.currentPosition)
    if (activity.waveformSeekBar != null) activity.waveformSeekBar!!
        .progress = seekBar!!.progress
    activity.exoPlayer?.prepare()
}
