/*
 * Shows a tabbed picker of sticker images in a ViewPager2 with a TabLayout. onCreateDialog
 * inflates the layout and builds one StickerBitmapsFragment per category through setupPager. It
 * then attaches a TabLayoutMediator that labels each tab from tabTitles by position. A pick in any
 * tab forwards the Uri to the caller's DialogListener and closes the dialog. onStart sizes the
 * window and onPause dismisses it.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.elterix.sticker.maker.R;

import java.util.ArrayList;
import java.util.List;

public class StickerBitmapsDialog extends DialogFragment {
    /**
     * Filled only by Adapter.addFragment alongside the fragment list, so index i in both lists
     * describes the same tab, and the mediator reads the title by that position.
     */
    private final List<String> tabTitles = new ArrayList<>();
    ViewPager2 viewPager;
    TabLayout tabLayout;
    Adapter adapter;
    DialogListener listener;
    private Context context;

    public StickerBitmapsDialog(Context context, DialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Adds seven tabs in this order: All with id -1, then meme 0, comic 1, accessories 2, party 4,
     * fun 7 and food 3. Tab order therefore differs from numeric id order. The ids other than -1
     * are the group numbers PatternTask stores with each sticker. Every listener forwards the Uri
     * and then dismisses, so one pick closes the whole dialog.
     */
    private void setupPager(ViewPager2 viewPager) {
        adapter = new Adapter(this);
        adapter.addFragment(new StickerBitmapsFragment(this.context, -1, new StickerBitmapsFragment.DialogListener() {
            @Override
            public void onBitmapPicked(Uri uri) {
                listener.onBitmapPicked(uri);
                dismiss();
            }
        }), getString(R.string.all));

        adapter.addFragment(new StickerBitmapsFragment(this.context, 0, new StickerBitmapsFragment.DialogListener() {
            @Override
            public void onBitmapPicked(Uri uri) {
                listener.onBitmapPicked(uri);
                dismiss();
            }
        }), getString(R.string.meme));

        adapter.addFragment(new StickerBitmapsFragment(this.context, 1, new StickerBitmapsFragment.DialogListener() {
            @Override
            public void onBitmapPicked(Uri uri) {
                listener.onBitmapPicked(uri);
                dismiss();
            }
        }), getString(R.string.comic));

        adapter.addFragment(new StickerBitmapsFragment(this.context, 2, new StickerBitmapsFragment.DialogListener() {
            @Override
            public void onBitmapPicked(Uri uri) {
                listener.onBitmapPicked(uri);
                dismiss();
            }
        }), getString(R.string.accessories));

        adapter.addFragment(new StickerBitmapsFragment(this.context, 4, new StickerBitmapsFragment.DialogListener() {
            @Override
            public void onBitmapPicked(Uri uri) {
                listener.onBitmapPicked(uri);
                dismiss();
            }
        }), getString(R.string.party));

        adapter.addFragment(new StickerBitmapsFragment(this.context, 7, new StickerBitmapsFragment.DialogListener() {
            @Override
            public void onBitmapPicked(Uri uri) {
                listener.onBitmapPicked(uri);
                dismiss();
            }
        }), getString(R.string.fun));

        adapter.addFragment(new StickerBitmapsFragment(this.context, 3, new StickerBitmapsFragment.DialogListener() {
            @Override
            public void onBitmapPicked(Uri uri) {
                listener.onBitmapPicked(uri);
                dismiss();
            }
        }), getString(R.string.food));
        // ViewPager2 is told not to save or restore its own state. The adapter is set only after
        // all seven fragments are added, because addFragment sends no change notification and
        // getItemCount reads the list size.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to 95% of the display width and 75% of its height, truncated to int; a
        // 1080 x 2340 display gives a 1026 x 1755 window. Any exception, for example from a
        // missing dialog or window, leaves the default size.
        try {
            Window window = requireDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            window.setLayout((int) (size.x * 0.95), (int) (size.y * 0.75));
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            // Ignore exception
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(this.getContext(), R.layout.dialog_sticker_bitmaps, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.CustomDialog90PercentWidth);
        dialogBuilder.setView(view);
        AlertDialog alert = dialogBuilder.create();

        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.result_tabs);

        // setupPager has to run before attach, because attach builds the tabs from the adapter's
        // item count and from tabTitles as they stand at that moment.
        setupPager(viewPager);
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(tabTitles.get(position));
            }
        }).attach();

        return alert;
    }

    public interface DialogListener {
        void onBitmapPicked(Uri uri);
    }

    /**
     * Serves pre-built fragments by position: createFragment returns the same instance that was
     * added at that index instead of building a new one.
     */
    public class Adapter extends FragmentStateAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public Adapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        /**
         * Adds to both lists in one step to keep the fragment and title indexes aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            tabTitles.add(title);
        }
    }
}
