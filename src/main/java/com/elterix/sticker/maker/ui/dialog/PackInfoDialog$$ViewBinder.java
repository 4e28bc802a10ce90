/*
 * Binds PackInfoDialog's name and author text fields and its animated checkbox. bind finds each
 * view by id in the source, casts it to the type of the matching field, and stores it on the
 * dialog. The unbinder keeps nothing, and its unbind does nothing.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class PackInfoDialog$$ViewBinder<T extends PackInfoDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the field in the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.edt_pack_name, "field 'edtPackName'");
    target.edtPackName = finder.castView(view, R.id.edt_pack_name, "field 'edtPackName'");
    view = finder.findRequiredView(source, R.id.edt_pack_author, "field 'edtPackAuthor'");
    target.edtPackAuthor = finder.castView(view, R.id.edt_pack_author, "field 'edtPackAuthor'");
    view = finder.findRequiredView(source, R.id.ckb_animated, "field 'ckbAnimated'");
    target.ckbAnimated = finder.castView(view, R.id.ckb_animated, "field 'ckbAnimated'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PackInfoDialog> implements Unbinder {
    protected InnerUnbinder(T target) {
    }

    @Override
    public void unbind() {
    }
  }
}
