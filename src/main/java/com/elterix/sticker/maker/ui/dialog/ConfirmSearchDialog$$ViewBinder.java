/*
 * Finds the checkbox with id ckb_ask_show in the source and stores it in ConfirmSearchDialog's
 * ckbNeverAsk field. The unbinder it returns keeps no reference, and its unbind does nothing.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class ConfirmSearchDialog$$ViewBinder<T extends ConfirmSearchDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The field name and the id differ; the lookup uses the id.
    view = finder.findRequiredView(source, R.id.ckb_ask_show, "field 'ckbNeverAsk'");
    target.ckbNeverAsk = finder.castView(view, R.id.ckb_ask_show, "field 'ckbNeverAsk'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ConfirmSearchDialog> implements Unbinder {
    protected InnerUnbinder(T target) {
    }

    @Override
    public void unbind() {
    }
  }
}
