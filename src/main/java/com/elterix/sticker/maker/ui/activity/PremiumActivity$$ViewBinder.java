/*
 * Wires PremiumActivity's four subscription buttons, their price labels and a back button. For
 * each plan, bind looks up the button, casts it into the target's LinearLayout field, stores it on
 * the unbinder and sets a debouncing listener that calls the matching buy method; the price
 * TextView is only assigned to the target. The back button has no field and only calls
 * finishActivity. unbind later removes the five listeners and drops the stored references, so it
 * must run after bind.
 */
package com.elterix.sticker.maker.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class PremiumActivity$$ViewBinder<T extends PremiumActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = this.createUnbinder(target);
        // The local view is reused for each button in turn. It is stored on the unbinder before
        // being reassigned, so each button's listener can still be removed later.
        View view = finder.findRequiredView(source, R.id.btn_premium_12, "field 'btnVip12' and method 'buyVip12'");
        // castView casts to the field's declared type, LinearLayout here, and fails with the
        // description if the layout uses another view class.
        target.btnVip12 = finder.castView(view, R.id.btn_premium_12, "field 'btnVip12'");
        unbinder.vip12Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyVip12();
            }
        });
        // Price labels get no listener, so only the target holds them and unbind leaves them
        // alone.
        target.tvVip12Price = finder.castView(finder.findRequiredView(source, R.id.tv_premium_12_cost, "field 'tvVip12Price'"), R.id.tv_premium_12_cost, "field 'tvVip12Price'");
        view = finder.findRequiredView(source, R.id.btn_premium_6, "field 'btnVip6' and method 'buyVip6'");
        target.btnVip6 = finder.castView(view, R.id.btn_premium_6, "field 'btnVip6'");
        unbinder.vip6Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyVip6();
            }
        });
        target.tvVip6Price = finder.castView(finder.findRequiredView(source, R.id.tv_premium_6_cost, "field 'tvVip6Price'"), R.id.tv_premium_6_cost, "field 'tvVip6Price'");
        view = finder.findRequiredView(source, R.id.btn_premium_3, "field 'btnVip3' and method 'buyVip3'");
        target.btnVip3 = finder.castView(view, R.id.btn_premium_3, "field 'btnVip3'");
        unbinder.vip3Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyVip3();
            }
        });
        target.tvVip3Price = finder.castView(finder.findRequiredView(source, R.id.tv_premium_3_cost, "field 'tvVip3Price'"), R.id.tv_premium_3_cost, "field 'tvVip3Price'");
        view = finder.findRequiredView(source, R.id.btn_premium_1, "field 'btnVip1' and method 'buyVip1'");
        target.btnVip1 = finder.castView(view, R.id.btn_premium_1, "field 'btnVip1'");
        unbinder.vip1Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyVip1();
            }
        });
        target.tvVip1Price = finder.castView(finder.findRequiredView(source, R.id.tv_premium_1_cost, "field 'tvVip1Price'"), R.id.tv_premium_1_cost, "field 'tvVip1Price'");
        // The back button's lookup result lives only on the unbinder, since the activity declares
        // no field for it.
        unbinder.backButton = finder.findRequiredView(source, R.id.btn_back, "method 'finishActivity'");
        unbinder.backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the views that received listeners in bind; its fields are null until bind fills them,
     * and null again after unbind.
     */
    protected static class InnerUnbinder<T extends PremiumActivity> implements Unbinder {
        View vip12Button;
        View vip6Button;
        View vip3Button;
        View vip1Button;
        View backButton;

        protected InnerUnbinder(T target) {
        }

        @Override
        public void unbind() {
            // Clearing each listener before dropping the view means no remaining view callback can
            // reach the target. A second unbind call would fail, because the fields are already
            // null.
            this.vip12Button.setOnClickListener(null);
            this.vip12Button = null;
            this.vip6Button.setOnClickListener(null);
            this.vip6Button = null;
            this.vip3Button.setOnClickListener(null);
            this.vip3Button = null;
            this.vip1Button.setOnClickListener(null);
            this.vip1Button = null;
            this.backButton.setOnClickListener(null);
            this.backButton = null;
        }

    }
}
