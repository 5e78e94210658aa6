/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api), which can't be had here.
 * Only the members the app calls.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
