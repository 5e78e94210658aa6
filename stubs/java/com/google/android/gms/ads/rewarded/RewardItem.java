// Stand-in for Google Mobile Ads' rewarded.RewardItem: the reward of a rewarded ad; no rewarded
// ad loads here, so none is ever earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
