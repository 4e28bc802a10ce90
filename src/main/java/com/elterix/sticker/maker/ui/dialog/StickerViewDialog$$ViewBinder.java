/*
 * Connects a StickerViewDialog to its inflated view. bind assigns the image fields imgSticker and
 * imgCrown, then wires btn_share, btn_download and btn_close to shareSticker, downloadSticker and
 * close through debouncing click listeners. Every lookup is required, so a missing id or a wrong
 * view type fails inside bind. The unbinder keeps only the three buttons and, on unbind, clears
 * their listeners; the two image fields on the target are left as they are.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class StickerViewDialog$$ViewBinder<T extends StickerViewDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The view found for img_sticker must be assignable to the field's type, SimpleDraweeView, or
    // binding fails.
    target.imgSticker = finder.castView(finder.findRequiredView(source, R.id.img_sticker, "field 'imgSticker'"), R.id.img_sticker, "field 'imgSticker'");
    target.imgCrown = finder.castView(finder.findRequiredView(source, R.id.img_crown, "field 'imgCrown'"), R.id.img_crown, "field 'imgCrown'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_share, "method 'shareSticker'");
    unbinder.shareButton = view;
    // Each button gets its own debouncing listener, which ignores a repeat click until the first
    // has been handled, so share or download fires once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareSticker();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_download, "method 'downloadSticker'");
    unbinder.downloadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.downloadSticker();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'close'");
    unbinder.closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends StickerViewDialog> implements Unbinder {
    View shareButton;
    View downloadButton;
    View closeButton;

    protected InnerUnbinder(T target) {
    }

    @Override public final void unbind() {
      this.shareButton.setOnClickListener(null);
      this.shareButton = null;
      this.downloadButton.setOnClickListener(null);
      this.downloadButton = null;
      this.closeButton.setOnClickListener(null);
      this.closeButton = null;

    }
  }
}
