/*
 * Gives ViewPager2 pages a carousel look: each page shifts against its scroll position and is
 * squashed vertically the further it sits from the centre.
 */
package com.dalridex.freetones.anims

import android.content.Context
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.dalridex.freetones.R

import kotlin.math.abs

class CarouselTransformer(val context: Context) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val rightMarginPx =
            context.resources.getDimensionPixelOffset(R.dimen._3dp)
        val pageWidthPx =
            context.resources.getDimensionPixelOffset(R.dimen._40dp)
        val pageTranslationX = (pageWidthPx * 2 + rightMarginPx).toFloat()
        // The shift is twice one dimension plus another, scaled by position, so pages drift back
        // toward the centre.
        val offsetPx = -pageTranslationX * position
        page.apply {
            translationX = offsetPx
            // At position ±1 the height is 0.75; at ±2 it is 0.5.
            scaleY = 1 - (0.25f * abs(position))
        }

    }
}
