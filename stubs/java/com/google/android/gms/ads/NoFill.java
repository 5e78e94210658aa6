// Stand-in helper of this project, not a Google Mobile Ads class: the stand-ins of the ad SDK
// answer every load with "no fill" (error code 3), later, on the main looper, as a network answer
// would come.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    public static final int ERROR_CODE_NO_FILL = 3;
    /**
     * Callers load again as soon as a load fails (Categories.LoadAds, UnlockDialogs), so the answer
     * comes after this delay, not at once, or the main looper would never be idle.
     */
    static final long DELAY_MS = 1000;

    private NoFill() {}

    public static LoadAdError error() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, DELAY_MS);
    }

    public static void answer(AdLoadCallback<?> callback) {
        post(() -> callback.onAdFailedToLoad(error()));
    }

    /** Both failure methods of the listener, the older one with the code only. */
    static void failed(AdListener listener) {
        if (listener != null) {
            LoadAdError error = error();
            listener.onAdFailedToLoad(error.getCode());
            listener.onAdFailedToLoad(error);
        }
    }
}
