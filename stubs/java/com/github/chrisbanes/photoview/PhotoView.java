/*
 * Replacement for chrisbanes' PhotoView (com.github.chrisbanes.photoview), a library not served
 * here: a plain ImageView, without the zoom gestures, with the constructors a layout needs.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
