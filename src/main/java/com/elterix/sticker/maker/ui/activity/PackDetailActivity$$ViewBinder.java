/*
 * Binds the pack-detail screen's views and click handlers to a PackDetailActivity. bind finds each
 * required view in the source by its layout id, casts it to the field's type and stores it on the
 * target. It also attaches debounced click listeners that call the activity's back, editInfo,
 * addToWhatsapp and exportPack methods. The four clickable views are kept in an InnerUnbinder,
 * whose unbind clears their listeners and drops the references. bind needs the target's layout to
 * be in place before it runs.
 */
package com.elterix.sticker.maker.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class PackDetailActivity$$ViewBinder<T extends com.elterix.sticker.maker.ui.activity.PackDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every id listed here must exist in the screen's layout. castView then checks that the view
    // fits the field's type.
    target.rvItems = finder.castView(finder.findRequiredView(source, R.id.rv_items_preview, "field 'rvItems'"), R.id.rv_items_preview, "field 'rvItems'");
    target.tvPackAuthor = finder.castView(finder.findRequiredView(source, R.id.tv_pack_author, "field 'tvPackAuthor'"), R.id.tv_pack_author, "field 'tvPackAuthor'");
    target.tvPackTitle = finder.castView(finder.findRequiredView(source, R.id.tv_pack_title, "field 'tvPackTitle'"), R.id.tv_pack_title, "field 'tvPackTitle'");
    target.btnTray = finder.castView(finder.findRequiredView(source, R.id.btn_tray, "field 'btnTray'"), R.id.btn_tray, "field 'btnTray'");
    target.trayAddLayout = finder.castView(finder.findRequiredView(source, R.id.tray_add_layout, "field 'trayAddLayout'"), R.id.tray_add_layout, "field 'trayAddLayout'");
    target.imgTray = finder.castView(finder.findRequiredView(source, R.id.img_tray, "field 'imgTray'"), R.id.img_tray, "field 'imgTray'");
    target.icPlay = finder.castView(finder.findRequiredView(source, R.id.icplay, "field 'icPlay'"), R.id.icplay, "field 'icPlay'");
    View view;
    // The add button is both a field and a click target, so the same view is cast, recorded for
    // unbinding and given a listener.
    view = finder.findRequiredView(source, R.id.btn_add_whatsapp, "field 'btnAddWhatsapp' and method 'addToWhatsapp'");
    target.btnAddWhatsapp = finder.castView(view, R.id.btn_add_whatsapp, "field 'btnAddWhatsapp'");
    unbinder.addWhatsappView = view;
    // Debounced, so a rapid double tap starts the add flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToWhatsapp();
      }
    });
    target.tvAddWhatsapp = finder.castView(finder.findRequiredView(source, R.id.tv_add_whatsapp, "field 'tvAddWhatsapp'"), R.id.tv_add_whatsapp, "field 'tvAddWhatsapp'");
    target.tvAdded = finder.castView(finder.findRequiredView(source, R.id.tv_added, "field 'tvAdded'"), R.id.tv_added, "field 'tvAdded'");
    view = finder.findRequiredView(source, R.id.btn_export, "field 'btnExport' and method 'exportPack'");
    target.btnExport = finder.castView(view, R.id.btn_export, "field 'btnExport'");
    unbinder.exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exportPack();
      }
    });
    target.imgCrown = finder.castView(finder.findRequiredView(source, R.id.img_crown, "field 'imgCrown'"), R.id.img_crown, "field 'imgCrown'");
    // Back and edit have no field, so they are looked up only to attach listeners and to be
    // recorded for unbinding.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_edt, "method 'editInfo'");
    unbinder.editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editInfo();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.elterix.sticker.maker.ui.activity.PackDetailActivity> implements Unbinder {
    View addWhatsappView;

    View exportView;

    View backView;

    View editView;

    protected InnerUnbinder(T target) {
    }

    @Override
    public void unbind() {
      // Each recorded view has its listener cleared, because the anonymous listener captures
      // target and would otherwise keep the activity reachable from the view.
      this.addWhatsappView.setOnClickListener(null);
      this.addWhatsappView = null;
      this.exportView.setOnClickListener(null);
      this.exportView = null;
      this.backView.setOnClickListener(null);
      this.backView = null;
      this.editView.setOnClickListener(null);
      this.editView = null;
    }
  }
}
