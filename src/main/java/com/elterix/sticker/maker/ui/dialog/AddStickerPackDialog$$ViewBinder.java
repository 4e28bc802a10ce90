/*
 * Wires the two buttons of AddStickerPackDialog. bind finds each button by id, keeps it on the
 * unbinder, and sets a click listener that calls the dialog's createPack or downloadPack.
 * DebouncingOnClickListener ignores a click that arrives right after another debounced click, so a
 * quick double tap runs the handler once.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class AddStickerPackDialog$$ViewBinder<T extends AddStickerPackDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_create_pack, "method 'createPack'");
    unbinder.createButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.createPack();
      }
    });
    // The import button's handler on the dialog is named downloadPack.
    view = finder.findRequiredView(source, R.id.btn_import, "method 'downloadPack'");
    unbinder.importButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.downloadPack();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps both bound buttons, but its unbind body is empty, so no listener is removed.
   */
  protected static class InnerUnbinder<T extends AddStickerPackDialog> implements Unbinder {
    View createButton;
    View importButton;

    protected InnerUnbinder(T target) {
    }

    @Override
    public void unbind() {
    }
  }
}
