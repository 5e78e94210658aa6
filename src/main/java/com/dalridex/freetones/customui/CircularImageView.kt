/*
 * Draws an image view clipped to a rounded rectangle that covers its full bounds, so the picture
 * can appear circular. Each draw builds the clip path from the current width, height and shared
 * radius. It then lets the normal image drawing run inside that clip.
 */
package com.dalridex.freetones.customui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class CircularImageView : AppCompatImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {

        // Clip to a rounded rectangle; a large radius makes the image circular
        var path = Path()
        var imageRectangle = RectF(
            0f, 0f
            , width.toFloat()
            , height.toFloat()
        )
        path.addRoundRect(imageRectangle, radius, radius, Path.Direction.CW)

        canvas.clipPath(path)

        super.onDraw(canvas)
    }


    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance and a change reshapes
         * all of them on their next draw.
         */
        var radius: Float = 1000f
    }

    override fun setRotation(rotation: Float) {
        super.setRotation(rotation)
    }


}
