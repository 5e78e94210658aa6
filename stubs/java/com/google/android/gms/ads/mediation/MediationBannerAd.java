// Stand-in for Google Mobile Ads' mediation.MediationBannerAd: a banner loaded by an adapter.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
