/*
 * Connects a PackListAdapter.ViewHolder to its layout. bind finds six views by resource id in the
 * source, casts each to the type of the matching holder field, and stores it there. The returned
 * unbinder keeps no reference to the holder, and its unbind does nothing, so the fields stay set
 * after unbinding.
 */
package com.elterix.sticker.maker.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class PackListAdapter$ViewHolder$$ViewBinder<T extends PackListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The field itemRoot is filled from the id item_root_layout. The id, not the field name,
    // decides which view is found.
    view = finder.findRequiredView(source, R.id.item_root_layout, "field 'itemRoot'");
    target.itemRoot = finder.castView(view, R.id.item_root_layout, "field 'itemRoot'");
    view = finder.findRequiredView(source, R.id.tv_pack_title, "field 'tvPackTitle'");
    target.tvPackTitle = finder.castView(view, R.id.tv_pack_title, "field 'tvPackTitle'");
    view = finder.findRequiredView(source, R.id.tv_pack_author, "field 'tvPackAuthor'");
    target.tvPackAuthor = finder.castView(view, R.id.tv_pack_author, "field 'tvPackAuthor'");
    view = finder.findRequiredView(source, R.id.img_tray, "field 'imgTray'");
    target.imgTray = finder.castView(view, R.id.img_tray, "field 'imgTray'");
    view = finder.findRequiredView(source, R.id.img_empty, "field 'imgEmpty'");
    target.imgEmpty = finder.castView(view, R.id.img_empty, "field 'imgEmpty'");
    // The field icPlay is filled from the id icplay, spelled without an underscore.
    view = finder.findRequiredView(source, R.id.icplay, "field 'icPlay'");
    target.icPlay = finder.castView(view, R.id.icplay, "field 'icPlay'");
    return unbinder;
  }

  /**
   * bind always takes its unbinder from here, so overriding this changes what bind returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PackListAdapter.ViewHolder> implements Unbinder {
    protected InnerUnbinder(T target) {
    }

    @Override
    public void unbind() {
    }
  }
}
