// Stand-in for Google Mobile Ads' VersionInfo: a major.minor.micro version, which only the ad SDK
// would read.
package com.google.android.gms.ads;

public class VersionInfo {
    public VersionInfo(int majorVersion, int minorVersion, int microVersion) {}
}
