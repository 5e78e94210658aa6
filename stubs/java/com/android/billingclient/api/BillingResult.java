/*
 * Stand-in for Play Billing's BillingResult (com.android.billingclient.api), which can't be had here.
 * Only the members the app calls.
 */
package com.android.billingclient.api;

/** A response code with its debug message. */
public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
