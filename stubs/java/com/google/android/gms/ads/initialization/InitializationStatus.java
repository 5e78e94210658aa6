// Stand-in for Google Mobile Ads' initialization.InitializationStatus: the outcome of
// MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
