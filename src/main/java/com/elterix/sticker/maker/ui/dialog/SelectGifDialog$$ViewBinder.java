/*
 * Wires the two source buttons of a SelectGifDialog to its methods. bind finds btn_from_phone and
 * btn_giphy, sets debouncing click listeners that call fromPhone and giphy on the target, and
 * keeps each button in the unbinder. unbind later removes both listeners and drops the button
 * references, so clicks after unbinding reach nothing. A missing id makes bind fail at once.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class SelectGifDialog$$ViewBinder<T extends SelectGifDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_from_phone, "method 'fromPhone'");
    unbinder.fromPhoneButton = view;
    // The debouncing listener drops further clicks until the main thread has run again after the
    // first, so one quick double tap cannot call fromPhone twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fromPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_giphy, "method 'giphy'");
    unbinder.giphyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.giphy();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SelectGifDialog> implements Unbinder {
    View fromPhoneButton;
    View giphyButton;

    protected InnerUnbinder(T target) {
    }

    @Override public final void unbind() {
      this.fromPhoneButton.setOnClickListener(null);
      this.fromPhoneButton = null;
      this.giphyButton.setOnClickListener(null);
      this.giphyButton = null;

    }
  }
}
