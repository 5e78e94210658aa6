/*
 * Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient.api), which can't be had here.
 * Only the members the app calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
