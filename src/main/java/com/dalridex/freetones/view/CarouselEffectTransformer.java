package com.dalridex.freetones.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Carousel look for a pager whose neighbouring pages stay visible: pages shrink as they move away
 * from the centre and are drawn in towards it by up to 40 dp.
 */
public class CarouselEffectTransformer implements ViewPager.PageTransformer {

    private final float maxShift;

    public CarouselEffectTransformer(Context context) {
        maxShift = 40 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setScaleX(1f - 0.2f * distance);
        page.setScaleY(1f - 0.2f * distance);
        page.setTranslationX(-Math.signum(position) * maxShift * distance);
    }
}
