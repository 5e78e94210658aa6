/*
 * Acts only on drags made by the user: it seeks the player to the progress value in milliseconds,
 * copies it to the waveform bar, then calls prepare.
 */
package com.dalridex.freetones.activity

import android.widget.SeekBar

suspend fun onProgressChangedUpdate(
    fromUser: Boolean,
    activity: PlayerActivity,
    progress: Int,
    seekBar: SeekBar?
) {
    if (fromUser) {
        activity.exoPlayer?.seekTo(progress.toLong())
        if (activity.waveformSeekBar != null)
            // seekBar must be non-null whenever fromUser is true.
            activity.waveformSeekBar!!
                .progress = seekBar!!.progress
        activity.exoPlayer?.prepare()
    }
}
