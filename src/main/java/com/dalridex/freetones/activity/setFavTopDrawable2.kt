/*
 * Sets the drawable as the top compound drawable of addasfav at its intrinsic size, removing any
 * left, right or bottom drawables.
 */
package com.dalridex.freetones.activity

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatTextView

suspend fun setFavTopDrawable2(addasfav: AppCompatTextView, top: Drawable) {
    addasfav
        .setCompoundDrawablesWithIntrinsicBounds(
            null,
            top,
            null,
            null
        )
}
