/*
 * Stand-in for Play Billing's ProductDetails (com.android.billingclient.api), which can't be had here.
 * Only the members the app calls.
 */
package com.android.billingclient.api;

/** The stand-in has nothing to sell, so it never makes one. */
public final class ProductDetails {

    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    private ProductDetails(OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    /** The offer of a product sold once, null for any other. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        private OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        /** The price with its currency, as shown to the buyer. */
        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
