/*
 * Binds the single check box of a RemoveStickerDialog. bind finds the view with id ckb_ask_show,
 * casts it to the field's type and stores it in ckbNeverAsk, failing at once if the layout lacks
 * that id or the type does not match. The returned unbinder clears nothing.
 */
package com.elterix.sticker.maker.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class RemoveStickerDialog$$ViewBinder<T extends RemoveStickerDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.ckbNeverAsk = finder.castView(finder.findRequiredView(source, R.id.ckb_ask_show, "field 'ckbNeverAsk'"), R.id.ckb_ask_show, "field 'ckbNeverAsk'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RemoveStickerDialog> implements Unbinder {
    protected InnerUnbinder(T target) {
    }

    @Override public final void unbind() {

    }
  }
}
