/*
 * Hooks the two offer buttons of an UnlockPatternDialog to its methods. bind finds btn_watch_ad
 * and btn_go_premium, attaches debouncing click listeners that call watchAd and goPremium on the
 * target, and records both buttons in the unbinder. A missing id fails inside bind. unbind
 * detaches the listeners and nulls the stored buttons, so after it neither button reaches the
 * dialog.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class UnlockPatternDialog$$ViewBinder<T extends UnlockPatternDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_watch_ad, "method 'watchAd'");
    unbinder.watchAdButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.watchAd();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_go_premium, "method 'goPremium'");
    unbinder.goPremiumButton = view;
    // Debouncing drops a repeat tap that arrives before the first is handled, so a double tap does
    // not send onGoPremium twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goPremium();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends UnlockPatternDialog> implements Unbinder {
    View watchAdButton;
    View goPremiumButton;

    protected InnerUnbinder(T target) {
    }

    @Override public final void unbind() {
      this.watchAdButton.setOnClickListener(null);
      this.watchAdButton = null;
      this.goPremiumButton.setOnClickListener(null);
      this.goPremiumButton = null;

    }
  }
}
