/*
 * Binds MainActivity's views and click handlers. bind looks up each required view in source,
 * assigns the recycler and banner fields on the target, and attaches debouncing click listeners
 * that call the activity's methods. The views that got listeners are kept in an unbinder, whose
 * unbind clears each listener and reference. unbind must follow bind, since it dereferences all
 * four fields that bind fills.
 */
package com.elterix.sticker.maker.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elterix.sticker.maker.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = this.createUnbinder(target);
        // findRequiredView fails when the id is absent from the layout, and the description string
        // names the field in that error.
        target.rvPack = finder.castView(finder.findRequiredView(source, R.id.rv_pack, "field 'rvPack'"), R.id.rv_pack, "field 'rvPack'");
        // The banner is both a field and a click target, so one lookup feeds both the cast and the
        // listener.
        View view = finder.findRequiredView(source, R.id.app_banner, "field 'banner' and method 'addPackIfEmpty'");
        target.banner = finder.castView(view, R.id.app_banner, "field 'banner'");
        unbinder.bannerView = view;
        // The debouncing listener drops repeated taps that arrive before the previous click has
        // been handled, so a quick double tap calls addPackIfEmpty once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPackIfEmpty();
            }
        });
        // The remaining three views are only click targets, so they are stored solely on the
        // unbinder to be released later.
        unbinder.createButton = finder.findRequiredView(source, R.id.btn_create, "method 'addPack'");
        unbinder.createButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPack();
            }
        });
        unbinder.qrButton = finder.findRequiredView(source, R.id.btn_qr, "method 'scanQR'");
        unbinder.qrButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scanQR();
            }
        });
        unbinder.menuButton = finder.findRequiredView(source, R.id.btn_menu, "method 'settings'");
        unbinder.menuButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settings();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
        View bannerView;
        View createButton;
        View qrButton;
        View menuButton;

        protected InnerUnbinder(T target) {
        }

        @Override
        public void unbind() {
            // Each view loses its listener before its reference is nulled, so the listeners, which
            // capture target, no longer keep the activity reachable through the views.
            this.bannerView.setOnClickListener(null);
            this.bannerView = null;
            this.createButton.setOnClickListener(null);
            this.createButton = null;
            this.qrButton.setOnClickListener(null);
            this.qrButton = null;
            this.menuButton.setOnClickListener(null);
            this.menuButton = null;
        }

    }
}
