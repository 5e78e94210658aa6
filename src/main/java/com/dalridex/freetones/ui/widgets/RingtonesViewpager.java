/*
 * A pager that can have swiping switched on and off at runtime. Both touch entry points check one
 * shared flag, so with it off the pager neither takes over a gesture from its children nor scrolls
 * on one it receives.
 */
package com.dalridex.freetones.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off with setDefaultTouch(false).
 */
public class RingtonesViewpager extends ViewPager {

    /**
     * Starts true, so the pager swipes as a plain ViewPager until told otherwise.
     */
    private boolean defaultTouch = true;

    public RingtonesViewpager(Context context) {
        super(context);
    }

    public RingtonesViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event onwards.
     */
    public void setDefaultTouch(boolean defaultTouch) {
        this.defaultTouch = defaultTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so with the flag off the ViewPager never sees the event and leaves it to
        // the child views.
        return defaultTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here leaves the event unconsumed.
        return defaultTouch && super.onTouchEvent(ev);
    }
}
