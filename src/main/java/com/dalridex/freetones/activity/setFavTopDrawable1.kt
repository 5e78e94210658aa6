/*
 * Puts the given drawable above the text of addasfav at its intrinsic size, clearing the left,
 * right and bottom drawables.
 */
package com.dalridex.freetones.activity

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatTextView

suspend fun setFavTopDrawable1(addasfav: AppCompatTextView, top: Drawable) {
    addasfav
        .setCompoundDrawablesWithIntrinsicBounds(
            null,
            top,
            null,
            null
        )
}
