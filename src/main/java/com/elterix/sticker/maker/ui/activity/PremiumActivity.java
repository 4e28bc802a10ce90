/*
 * Shows subscription plans and starts purchases through a shared billing manager. onCreate
 * registers the activity as a billing callback, copies the manager's product details map, and
 * fills each price label from the first pricing phase of the product's first offer. Each buy
 * button looks up its product id in that map and launches the purchase flow. The manager reports
 * back through onPurchaseSuccess or onPurchaseFailed, which post their UI work with runOnUiThread.
 * onDestroy unregisters the callback.
 */
package com.elterix.sticker.maker.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.purchase.MyBillingCallback;
import com.elterix.sticker.maker.purchase.MyBillingManager;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class PremiumActivity extends AppCompatActivity implements MyBillingCallback {

    LinearLayout btnVip12;
    LinearLayout btnVip6;
    LinearLayout btnVip3;
    LinearLayout btnVip1;

    TextView tvVip12Price;
    TextView tvVip6Price;
    TextView tvVip3Price;
    TextView tvVip1Price;

    /**
     * Keyed by product id ("vip_1", "vip_3", "vip_6", "vip_12") and replaced in onCreate by the
     * manager's map, so purchases use whatever details the manager held at that point.
     */
    private Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        ButterKnife.bind(this);
        MyBillingManager.getInstance().addCallback(this);
        productDetailsMap = MyBillingManager.getInstance().getProductDetailsMap();
        try {
            // The four labels share one try block, so one failure stops the labels after it. For
            // example, if "vip_6" is absent, the 12-month label gets its price, while the 6, 3 and
            // 1 labels keep their layout text.
            tvVip12Price.setText(MyBillingManager.getInstance().getProductDetailsMap().get("vip_12").getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            tvVip6Price.setText(MyBillingManager.getInstance().getProductDetailsMap().get("vip_6").getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            tvVip3Price.setText(MyBillingManager.getInstance().getProductDetailsMap().get("vip_3").getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            tvVip1Price.setText(MyBillingManager.getInstance().getProductDetailsMap().get("vip_1").getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buyVip1() {
        try {
            // Any exception thrown while launching the flow becomes a generic error toast instead
            // of ending the screen.
            MyBillingManager.getInstance().launchPurchaseFlow(this, this.productDetailsMap.get("vip_1"));
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.toast_unknow_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void buyVip12() {
        try {
            MyBillingManager.getInstance().launchPurchaseFlow(this, productDetailsMap.get("vip_12"));
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.toast_unknow_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void buyVip3() {
        try {
            MyBillingManager.getInstance().launchPurchaseFlow(this, productDetailsMap.get("vip_3"));
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.toast_unknow_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void buyVip6() {
        try {
            MyBillingManager.getInstance().launchPurchaseFlow(this, productDetailsMap.get("vip_6"));
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.toast_unknow_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void finishActivity() {
        this.finish();
    }

    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        // The premium flag is stored before the UI work is posted, so it is set even if the
        // activity finishes before the runnable runs.
        SharedPreferenceUtil.getInstance().setPremium(true);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not depend on this activity,
                // which finish closes right after.
                Toast.makeText(PremiumActivity.this.getApplicationContext(), PremiumActivity.this.getString(R.string.toast_premium_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onPurchaseFailed() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PremiumActivity.this.getApplicationContext(), PremiumActivity.this.getString(R.string.toast_unknow_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing the callback before super.onDestroy stops the manager from reaching this
        // activity after it is destroyed.
        MyBillingManager.getInstance().removeCallback(this);
        super.onDestroy();
    }

}
