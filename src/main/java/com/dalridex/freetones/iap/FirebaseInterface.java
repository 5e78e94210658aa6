/*
 * Declares a single callback that receives a success flag, a price string and a TextView.
 */
package com.dalridex.freetones.iap;

import android.widget.TextView;

public interface FirebaseInterface {

    void fetchResults(boolean success, String priceWithCurrency, TextView offerTextView);
}
