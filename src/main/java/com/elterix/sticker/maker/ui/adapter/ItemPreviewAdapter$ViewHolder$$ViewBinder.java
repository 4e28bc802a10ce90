/*
 * Connects an ItemPreviewAdapter.ViewHolder to its layout. bind looks up four views by resource id
 * in the source, casts each to the type of the matching holder field, and stores it there. The
 * returned unbinder keeps no reference, and its unbind does nothing.
 */
package com.elterix.sticker.maker.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class ItemPreviewAdapter$ViewHolder$$ViewBinder<T extends ItemPreviewAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the holder field in the error raised when the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.item_root, "field 'itemRoot'");
    target.itemRoot = finder.castView(view, R.id.item_root, "field 'itemRoot'");
    view = finder.findRequiredView(source, R.id.img_sticker, "field 'imgSticker'");
    target.imgSticker = finder.castView(view, R.id.img_sticker, "field 'imgSticker'");
    view = finder.findRequiredView(source, R.id.img_add, "field 'imgAdd'");
    target.imgAdd = finder.castView(view, R.id.img_add, "field 'imgAdd'");
    view = finder.findRequiredView(source, R.id.img_remove, "field 'imgRemove'");
    target.imgRemove = finder.castView(view, R.id.img_remove, "field 'imgRemove'");
    return unbinder;
  }

  /**
   * bind always takes its unbinder from this method, so a subclass can supply its own by
   * overriding it.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds nothing, so unbinding leaves the holder's view fields set.
   */
  protected static class InnerUnbinder<T extends ItemPreviewAdapter.ViewHolder> implements Unbinder {
    protected InnerUnbinder(T target) {
    }

    @Override
    public void unbind() {
    }
  }
}
