/*
 * Spins a shapeable image view in endless full turns on one ObjectAnimator built at construction,
 * which the start, pause, resume, cancel and duration methods all drive.
 */
package com.dalridex.freetones.customui

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator

import com.google.android.material.imageview.ShapeableImageView

class RotateAnimation(context: Context, view: ShapeableImageView) {
    private var mContext: Context? = null
    private var animation: ObjectAnimator? = null
    private var imageView: ShapeableImageView? = null

    init {
        mContext = context
        imageView = view
        // By default one turn from 0 to 360 degrees takes 10000 ms.
        animation =
            ObjectAnimator.ofFloat<View>(imageView, View.ROTATION, 0.0f, 360.0f)
                .setDuration(10000)
    }

    fun startAnimation() {
        // It spins until cancel. A linear interpolator keeps the speed steady across each 360-to-0
        // wrap.
        animation!!.repeatCount=ObjectAnimator.INFINITE
        animation!!.interpolator=LinearInterpolator()
        animation!!.start()
    }

    fun pause(){
        animation!!.pause()
    }

    fun resume(){
        animation!!.resume()
    }

    fun cancel(){
        animation!!.cancel()
    }

    fun setDuration(duration: Long){
        // Sets the milliseconds per turn; 5000 would spin twice as fast as the default.
        animation!!.duration = duration
    }
}
