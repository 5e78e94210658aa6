package com.dalridex.freetones.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A native ad row (ad_template_small) in a ringtone list; it holds the ad bound to it.
 */
public class AdTemplateViewHolder extends RecyclerView.ViewHolder {

    private UnifiedNativeAd unifiedNativeAd;

    public AdTemplateViewHolder(View v) {
        super(v);
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
