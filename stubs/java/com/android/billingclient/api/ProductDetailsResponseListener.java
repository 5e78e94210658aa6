/*
 * Stand-in for Play Billing's ProductDetailsResponseListener (com.android.billingclient.api), which can't be had here.
 * Only the members the app calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
