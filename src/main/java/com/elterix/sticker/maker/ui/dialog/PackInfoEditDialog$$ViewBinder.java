/*
 * Fills the two text fields of a PackInfoEditDialog from an inflated view. bind looks up each one
 * by its id, casts it to the field's type and returns an unbinder. Both lookups are required, so a
 * layout missing either id fails inside bind rather than later.
 */
package com.elterix.sticker.maker.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class PackInfoEditDialog$$ViewBinder<T extends PackInfoEditDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.edtPackName = finder.castView(finder.findRequiredView(source, R.id.edt_pack_name, "field 'edtPackName'"), R.id.edt_pack_name, "field 'edtPackName'");
    target.edtPackAuthor = finder.castView(finder.findRequiredView(source, R.id.edt_pack_author, "field 'edtPackAuthor'"), R.id.edt_pack_author, "field 'edtPackAuthor'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PackInfoEditDialog> implements Unbinder {
    protected InnerUnbinder(T target) {
    }

    /**
     * Unbinding does nothing here, so the target keeps both field references.
     */
    @Override public final void unbind() {

    }
  }
}
