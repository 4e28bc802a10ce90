/*
 * RecyclerView adapter that shows a list of Sticky images and reports taps. For each row it builds
 * a file URI with FileUtils.getFileUri, loads that URI into the row with Glide, and passes the
 * Sticky and the same URI to BitmapListener on a tap. Rows with lock level 1 show a pro badge.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class BitmapListAdapter extends RecyclerView.Adapter<BitmapListAdapter.ViewHolder> {
    BitmapListener listener;
    /**
     * Held by reference, so changes to the caller's list show after the adapter is notified.
     */
    private ArrayList<Sticky> stickies;
    private Context context;

    public BitmapListAdapter(ArrayList<Sticky> stickies, BitmapListener listener, Context context) {
        this.stickies = stickies;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Sticky sticky = stickies.get(position);
        String path = sticky.getPath();
        // The URI is built once per bind and captured by the click listener, so a tap reports the
        // same URI that was loaded into the row.
        Uri uri = FileUtils.getFileUri(context, new File(path));
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(holder.bitmapIv);

        // Set on every bind, because a recycled holder would otherwise keep the Sticky of an
        // earlier position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBitmapSelected(sticky, uri);
            }
        });

        // Visibility is set in both branches, because a recycled row keeps whatever state its last
        // bind left.
        if (sticky.getLockLevel() == 1) {
            holder.proIv.setVisibility(View.VISIBLE);
        } else {
            holder.proIv.setVisibility(View.GONE);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bitmap, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of throwing.
        if (stickies == null) return 0;
        return stickies.size();
    }

    public interface BitmapListener {
        void onBitmapSelected(Sticky sticky, Uri uri);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bitmapIv;
        ImageView proIv;

        public ViewHolder(View itemView) {
            super(itemView);
            bitmapIv = itemView.findViewById(R.id.bitmap_iv);
            proIv = itemView.findViewById(R.id.pro_iv);
        }
    }
}
