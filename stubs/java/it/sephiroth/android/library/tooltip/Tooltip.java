/*
 * Replacement for the target-tooltip-library 1.3.x Tooltip (it.sephiroth.android.library.tooltip),
 * a library not served here: shows the text in a PopupWindow below its anchor, styled as a
 * TextView by the style given (its android:textColor, android:background, android:padding...),
 * and closes it as its ClosePolicy says. The arrow and the overlay are not drawn. Only the members
 * the app calls.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public enum Gravity {
        BOTTOM
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    /**
     * Whether a touch inside or outside the tooltip closes it, and whether a touch inside stops
     * there (consume); a touch outside always reaches what lies beneath.
     */
    public static class ClosePolicy {
        boolean insideCloses;
        boolean insideConsumes;
        boolean outsideCloses;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideCloses = close;
            insideConsumes = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideCloses = close;
            return this;
        }
    }

    public static class Builder {
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeAfter;
        long activateDelay;
        long showDelay;
        CharSequence text;
        int styleId;
        int maxWidth;

        /** The id tells tooltips apart in the library; one tooltip at a time needs none here. */
        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        /** closeAfter: milliseconds after showing to close by itself, 0 for never. */
        public Builder closePolicy(ClosePolicy policy, long closeAfter) {
            closePolicy = policy;
            this.closeAfter = closeAfter;
            return this;
        }

        /** Touches close nothing for this many milliseconds after showing. */
        public Builder activateDelay(long millis) {
            activateDelay = millis;
            return this;
        }

        public Builder showDelay(long millis) {
            showDelay = millis;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder maxWidth(int pixels) {
            maxWidth = pixels;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private long shownAt;

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor(this::onTouch);
        }

        public void show() {
            builder.anchor.postDelayed(() -> {
                if (builder.anchor.isAttachedToWindow()) {
                    popup.showAsDropDown(builder.anchor);
                    shownAt = SystemClock.uptimeMillis();
                    if (builder.closeAfter > 0) {
                        builder.anchor.postDelayed(popup::dismiss, builder.closeAfter);
                    }
                }
            }, builder.showDelay);
        }

        private boolean onTouch(View view, MotionEvent event) {
            boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
            if (!outside && event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            ClosePolicy policy = builder.closePolicy;
            boolean active = SystemClock.uptimeMillis() - shownAt >= builder.activateDelay;
            if (active && (outside ? policy.outsideCloses : policy.insideCloses)) {
                popup.dismiss();
            }
            // Outside touches are all handled here, so the popup does not close on its own.
            return outside || policy.insideConsumes;
        }
    }
}
