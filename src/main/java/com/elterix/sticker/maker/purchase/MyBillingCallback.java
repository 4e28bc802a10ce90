package com.elterix.sticker.maker.purchase;

import com.android.billingclient.api.Purchase;

/**
 * Receives the outcome of a purchase flow from MyBillingManager.
 */
public interface MyBillingCallback {
    /**
     * Called once for each purchase in the PURCHASED state.
     */
    void onPurchaseSuccess(Purchase purchase);

    /**
     * Called for any non-OK result or a missing purchase list.
     */
    void onPurchaseFailed();
}
