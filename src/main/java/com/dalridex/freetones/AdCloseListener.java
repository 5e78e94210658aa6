package com.dalridex.freetones;

/**
 * Told when an interstitial has gone, shown and closed or never shown, so the screen moves on.
 */
public interface AdCloseListener {
    void onAdClosed();
}
