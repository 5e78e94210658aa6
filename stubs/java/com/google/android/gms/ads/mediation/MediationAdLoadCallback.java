// Stand-in for Google Mobile Ads' mediation.MediationAdLoadCallback: an adapter reports its loaded
// ad (and gets the callback for that ad's events) or the error.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
