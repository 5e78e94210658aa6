/*
 * Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig), which can't
 * be had here: the minimum fetch interval matters to no fetch here, as none goes out. Only the
 * members the app calls.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
