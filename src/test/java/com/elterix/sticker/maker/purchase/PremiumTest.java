/*
 * Tests the premium screen without a real store: prices stay empty, and a purchase only happens
 * when a test feeds one to MyBillingManager through reportPurchase. The response code given to
 * reportPurchase decides the outcome: a cancel shows an error toast, and OK makes the user VIP,
 * shows a success toast and finishes the screen. SharedPreferenceUtil's VIP flag is where each
 * test reads the result.
 */
package com.elterix.sticker.maker.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.ui.activity.PremiumActivity;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The premium screen; billing answers unpaid here, a purchase only by this test's call. */
public class PremiumTest extends AppTestCase {

    /** What the store reports after a purchase flow, as the billing library hands it on. */
    public static void reportPurchase(int responseCode) throws Exception {
        // The purchase is built from its JSON form with product vip_1, a token and acknowledged
        // set to false; only the response code changes between calls.
        Purchase purchase = new Purchase("{\"orderId\":\"order\",\"productId\":\"vip_1\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature");
        BillingResult result = BillingResult.newBuilder().setResponseCode(responseCode).build();
        // The result reaches the screen through the billing manager singleton, so a
        // PremiumActivity has to exist already for its toast and finish to be observed.
        MyBillingManager.getInstance().onPurchasesUpdated(result, Collections.singletonList(purchase));
        settle();
    }

    @Test
    public void withoutAStoreThePlansHaveNoPriceAndBuyingFails() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();

        // Without product details from a store, the 12-month price text stays empty.
        assertEquals("", ((TextView) premium.findViewById(R.id.tv_premium_12_cost)).getText().toString());
        // Buying with no store connected fails at once with the unknown-error toast.
        click(premium.findViewById(R.id.btn_premium_1));
        assertEquals(premium.getString(R.string.toast_unknow_error), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferenceUtil.getInstance().isVip());
    }

    @Test
    public void aReportedPurchaseMakesThePremiumAndACancelledOneDoesNot() throws Exception {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();

        // A cancelled purchase is handled like an error: it shows a toast and VIP stays off.
        reportPurchase(BillingClient.BillingResponseCode.USER_CANCELED);
        assertEquals(premium.getString(R.string.toast_unknow_error), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferenceUtil.getInstance().isVip());

        reportPurchase(BillingClient.BillingResponseCode.OK);
        assertTrue(SharedPreferenceUtil.getInstance().isVip());
        assertEquals(premium.getString(R.string.toast_premium_success), ShadowToast.getTextOfLatestToast());
        assertTrue(premium.isFinishing());
    }
}
