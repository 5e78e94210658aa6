/*
 * Stand-in for Play Billing's BillingClient (com.android.billingclient.api), which can't be had
 * here. It connects at once and answers unpaid: no purchases, no product details, and no purchase
 * flow can start. Answers reach the listeners on the main looper, as Play's do. Only the members
 * the app calls, plus one hook for tests (PURCHASES_FOR_TESTS).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {

    /**
     * FOR TESTS ONLY: in-app purchases the store answers as owned. Empty unless a test adds one;
     * no main code may touch it.
     */
    public static final List<Purchase> PURCHASES_FOR_TESTS = new CopyOnWriteArrayList<>();

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = connectedResult();
        List<Purchase> purchases = ready && ProductType.INAPP.equals(params.getProductType())
                ? new ArrayList<>(PURCHASES_FOR_TESTS) : new ArrayList<>();
        main.post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    /** Nothing is for sale: OK with no details. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener responseListener) {
        BillingResult result = connectedResult();
        main.post(() -> responseListener.onProductDetailsResponse(result, new ArrayList<>()));
    }

    /** No purchase flow can start: the answer, also given to the listener, is an error. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = ready
                ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Nothing can be bought here.")
                : connectedResult();
        main.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    /** OK for an owned purchase's token, ITEM_NOT_OWNED for any other. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        boolean owned = false;
        for (Purchase purchase : PURCHASES_FOR_TESTS) {
            owned |= purchase.getPurchaseToken().equals(params.getPurchaseToken());
        }
        BillingResult result = !ready || owned ? connectedResult()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult connectedResult() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
