// Stand-in for Google Mobile Ads' mediation.MediationConfiguration: the settings of one ad unit
// given to Adapter.initialize.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
