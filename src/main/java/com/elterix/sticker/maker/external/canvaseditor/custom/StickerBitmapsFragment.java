/*
 * Shows the stickers stored in the database, either one group or all of them, in a three-column
 * grid, and passes the Uri of the picked sticker to the DialogListener given in the constructor. A
 * sticker whose lock level is 0 is passed on at once. Any other sticker opens an unlock dialog
 * that offers the premium screen or a rewarded ad. An earned reward clears the lock, saves the
 * sticker through DBProxy and then passes its Uri on. The context, group and listener are fixed at
 * construction and are only used once the view is created.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.ui.activity.PremiumActivity;
import com.elterix.sticker.maker.ui.dialog.UnlockPatternDialog;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.RewardAdListener;

import java.util.ArrayList;

public class StickerBitmapsFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Receives the Uri of each sticker the user is allowed to use, either straight away or after a
     * reward.
     */
    DialogListener listener;
    BitmapListAdapter adapter;
    private Context context;
    /**
     * Read by loadStickers each time the view is created, never changed after construction.
     */
    private int group;

    /**
     * Only stores its arguments; nothing is loaded until onCreateView runs.
     */
    public StickerBitmapsFragment(Context context, int group, StickerBitmapsFragment.DialogListener listener) {
        this.context = context;
        this.listener = listener;
        this.group = group;
    }

    // A negative group loads every sticker
    private ArrayList<Sticky> loadStickers() {
        // Both branches replace this empty list, so the result is whatever the database call
        // returns.
        ArrayList<Sticky> result = new ArrayList<>();
        // Zero counts as a real group, so group 0 queries that group and -1 takes the all-stickers
        // branch.
        if (group >= 0) {
            result = DBProxy.getInstance().getStickiesByGroup(group);
        } else {
            result = DBProxy.getInstance().getAllStickies();
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_sticker_bitmaps, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(view);
        recyclerView = view.findViewById(R.id.recycler_view);

        // The sticker list is queried once per view creation, and the adapter calls back with both
        // the sticker and its Uri when a cell is picked.
        adapter = new BitmapListAdapter(loadStickers(), new BitmapListAdapter.BitmapListener() {
            @Override
            public void onBitmapSelected(Sticky sticky, Uri uri) {
                // Only lock level 0 counts as unlocked, so any other value, negative ones
                // included, goes through the unlock dialog.
                if (sticky.getLockLevel() == 0) {
                    listener.onBitmapPicked(uri);
                } else {
                    // Locked stickers are unlocked by going premium or watching a rewarded ad
                    UnlockPatternDialog dialog = new UnlockPatternDialog(new UnlockPatternDialog.Listener() {
                        @Override
                        public void onGoPremium() {
                            // Opening the premium screen neither unlocks the sticker nor delivers
                            // its Uri.
                            Intent intent = new Intent(getContext(), PremiumActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onWatchAd() {
                            AdsManager.getInstance().showReward(getActivity(), new RewardAdListener() {
                                @Override
                                public void onRewardFailed() {
                                    // A failed ad only shows a toast, and the sticker stays
                                    // locked.
                                    Toast.makeText(getContext(),
                                            getString(R.string.show_ad_fail),
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewardClosed() {

                                }

                                @Override
                                public void onRewardEarned() {
                                    // The lock is cleared in memory, then saved, then the Uri is
                                    // delivered, so the database already shows it unlocked when
                                    // the listener reacts.
                                    sticky.setLockLevel(0);
                                    DBProxy.getInstance().updateSticky(sticky);
                                    listener.onBitmapPicked(uri);
                                }
                            });
                        }
                    });

                    // Shown through the child fragment manager so the dialog belongs to this
                    // fragment.
                    dialog.show(getChildFragmentManager(), "unlock");

                }
            }
        }, context);
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Implemented by the host to receive the Uri of a picked, unlocked sticker.
     */
    public interface DialogListener {
        void onBitmapPicked(Uri uri);
    }
}
