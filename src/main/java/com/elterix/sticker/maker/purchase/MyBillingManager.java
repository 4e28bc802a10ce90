/*
 * Singleton that wraps one BillingClient for the four subscription plans. init connects to the
 * store and, once the store answers OK, fills productDetailsMap asynchronously. Screens read that
 * map, pass an entry to launchPurchaseFlow, and receive the result through the callbacks they
 * registered. The store delivers results to onPurchasesUpdated, which acknowledges new purchases
 * and forwards them to every callback.
 */
package com.elterix.sticker.maker.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the billing connection and the four subscription plans ("vip_1", "vip_3", "vip_6",
 * "vip_12"), and reports purchase results to every registered callback.
 */
public class MyBillingManager implements PurchasesUpdatedListener {

    /**
     * Each id is queried as a SUBS product, so the store must list these ids as subscriptions, not
     * one-time items.
     */
    private static final String[] PRODUCT_IDS = {"vip_1", "vip_3", "vip_6", "vip_12"};

    private static final MyBillingManager instance = new MyBillingManager();

    private BillingClient billingClient;
    /**
     * Keyed by product id. It is filled only after the query returns, so until then it may be
     * empty or partly filled.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    /**
     * Callers must remove their callback when they go away, because the singleton keeps every
     * callback it was given.
     */
    private final List<MyBillingCallback> callbacks = new ArrayList<>();

    public static MyBillingManager getInstance() {
        return instance;
    }

    /**
     * Connects to the store and, once connected, loads the plans; without a store the map stays
     * empty.
     */
    public void init(Context context) {
        // The listener is this object, so every purchase result arrives at onPurchasesUpdated. The
        // billing library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other response code no query runs and the map stays empty.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryProducts() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : PRODUCT_IDS) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> {
            // Each plan the store returns is added under its own id, so a plan the store does not
            // know is simply missing from the map.
            for (ProductDetails details : detailsList) {
                productDetailsMap.put(details.getProductId(), details);
            }
        });
    }

    /**
     * The live map is returned, not a copy, so a caller sees entries the query adds later.
     */
    public Map<String, ProductDetails> getProductDetailsMap() {
        return productDetailsMap;
    }

    public void addCallback(MyBillingCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(MyBillingCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts the store's purchase screen for the plan's first offer; a null plan throws.
     */
    public void launchPurchaseFlow(Activity activity, ProductDetails productDetails) {
        // Only the first offer's token is used. Any other offers a plan has cannot be bought from
        // here.
        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build();
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params))
                .build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An error, a user cancel or a missing list each count as one failure and are reported
        // once to every callback.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            // Iterating over a copy lets a callback remove itself from inside onPurchaseFailed
            // without breaking the loop.
            for (MyBillingCallback callback : new ArrayList<>(callbacks)) {
                callback.onPurchaseFailed();
            }
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases in any state other than PURCHASED, such as pending ones, get no callback
            // at all.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // Already acknowledged purchases are not acknowledged again. Success is reported at
            // once, without waiting for the acknowledgement result.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(), result -> { });
            }
            // With two purchased items in one update, each callback is called twice, once per
            // purchase.
            for (MyBillingCallback callback : new ArrayList<>(callbacks)) {
                callback.onPurchaseSuccess(purchase);
            }
        }
    }
}
