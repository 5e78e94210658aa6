// Stand-in for Google Mobile Ads' VideoOptions: the video settings of native ads (none here).
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
