package com.dalridex.freetones.interfaces;

import android.widget.ImageView;

import com.dalridex.freetones.services.models.DataItem;

import java.util.List;

/**
 * Clicks on a ringtone list. The Kotlin lists pass the list and position; the older Java lists also
 * pass the lock image, and report lock taps. Each side overrides only its own methods.
 */
public interface RingtoneItemClick {
    default void setOnItemClikListner(List<com.dalridex.freetones.models.DataItem> dataItemList, int position) {
    }

    default void setOnItemClikListner(List<DataItem> dataItemList, int position, ImageView lockImage) {
    }

    default void setOnLockClickListner(List<DataItem> dataItemList, int position) {
    }
}
