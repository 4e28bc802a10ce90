package com.giphy.sdk.ui.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.giphy.sdk.core.GPHCore;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;

import kotlin.Unit;

/**
 * Stand-in for the Giphy SDK's picker: a dialog with a grid of the trending GIFs from the Giphy
 * API (GPHCore), each a Glide preview over its id. A tap reports the GIF to the listener and
 * closes the dialog. No search and no other tabs; the settings are not read.
 */
public class GiphyDialogFragment extends DialogFragment {

    /** Where the SDK's Kotlin companion object puts newInstance. */
    public static final Companion Companion = new Companion();

    private GifSelectionListener gifSelectionListener;

    public void setGifSelectionListener(GifSelectionListener gifSelectionListener) {
        this.gifSelectionListener = gifSelectionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayAdapter<Media> adapter = new ArrayAdapter<Media>(requireContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Media media = getItem(position);
                LinearLayout item = new LinearLayout(getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                ImageView preview = new ImageView(getContext());
                item.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (100 * getResources().getDisplayMetrics().density)));
                TextView id = new TextView(getContext());
                id.setText(media.getId());
                item.addView(id);
                Glide.with(GiphyDialogFragment.this).load(media.getImages().getOriginal().getGifUrl()).into(preview);
                return item;
            }
        };
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(2);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Every pick is reported as a GIF with a null search term. The SDK passes the tab and
            // the search that found it.
            gifSelectionListener.onGifSelected(adapter.getItem(position), null, GPHContentType.gif);
            dismiss();
        });
        // A failed request leaves the grid empty.
        GPHCore.INSTANCE.trending((response, error) -> {
            if (response != null) {
                adapter.addAll(response.getData());
            }
            return Unit.INSTANCE;
        });
        return new AlertDialog.Builder(requireContext()).setView(grid).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called whenever the picker closes, after a pick too.
        gifSelectionListener.onDismissed(GPHContentType.gif);
    }

    public static final class Companion {

        public GiphyDialogFragment newInstance(GPHSettings settings) {
            return new GiphyDialogFragment();
        }
    }

    public interface GifSelectionListener {

        void onGifSelected(Media media, String searchTerm, GPHContentType selectedContentType);

        void onDismissed(GPHContentType selectedContentType);
    }
}
