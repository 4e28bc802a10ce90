/*
 * RecyclerView adapter that shows each Fonty as a sample drawn in its own typeface, with a pro
 * badge on type 1. A tap on a row passes that Fonty to FontyListener, which decides whether the
 * font can be used.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.R;

import java.io.File;
import java.util.ArrayList;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {
    FontyListener listener;
    private ArrayList<Fonty> fonts;

    public FontListAdapter(ArrayList<Fonty> fonts, FontyListener listener, Context context) {
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Fonty font = fonts.get(position);
        // A new Typeface is read from the font file on every bind, so scrolling back to a row
        // reads its file again.
        holder.fontTv.setTypeface(Typeface.createFromFile(new File(font.getPath())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the Fonty object from the list itself, so changes the listener makes to
                // it, such as setType, are seen by this adapter.
                listener.onFontSelected(font);
            }
        });

        // Only type 1 shows the badge. Every other value hides it, including on recycled rows.
        if (font.getType() == 1) {
            holder.proIv.setVisibility(View.VISIBLE);
        } else {
            holder.proIv.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_font, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        if (fonts == null) return 0;
        return fonts.size();
    }

    public interface FontyListener {
        void onFontSelected(Fonty font);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView fontTv;
        ImageView proIv;

        public ViewHolder(View itemView) {
            super(itemView);
            fontTv = itemView.findViewById(R.id.font_tv);
            proIv = itemView.findViewById(R.id.pro_iv);
        }
    }
}
