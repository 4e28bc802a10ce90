/*
 * Lists custom sticker packs in a RecyclerView and narrows them by a name search. The adapter
 * keeps the full list and a filtered list that starts as the same list object. getItemCount and
 * onBindViewHolder read only the filtered list. The Filter matches a case-insensitive substring of
 * each pack's sticker pack name, and publishResults swaps in the result and redraws all rows. Each
 * holder colors its card by position, shows a play icon for animated packs, loads the tray image
 * from the app's files directory, and reports taps with the pack and its position in the filtered
 * list.
 */
package com.elterix.sticker.maker.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.util.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackListAdapter extends RecyclerView.Adapter<PackListAdapter.ViewHolder> implements Filterable {

    public interface OnClickedListener {
        void onPackClicked(CustomPack customPack, int position);
    }

    private final OnClickedListener listener;

    /**
     * The full list that every search starts from; filtering never changes it.
     */
    private List<CustomPack> packs;
    /**
     * The list actually shown. An empty query makes it the same object as packs again.
     */
    private List<CustomPack> filteredPacks;

    /**
     * Both lists refer to the caller's list rather than a copy, so changes the caller makes show
     * up after the next notify.
     */
    public PackListAdapter(List<CustomPack> packs, OnClickedListener listener) {
        this.packs = packs;
        this.filteredPacks = packs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PackListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack, parent, false);
        return new PackListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PackListAdapter.ViewHolder holder, int position) {
        // position counts rows of the filtered list, and this is the position the click listener
        // later reports.
        holder.bind(filteredPacks.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // constraint.toString() is called directly, so filtering needs a non-null
                // constraint.
                String query = constraint.toString();
                // Filtering runs off the main thread, so only publishResults assigns the shared
                // field.
                List<CustomPack> filtered;
                if (query.isEmpty()) {
                    filtered = packs;
                } else {
                    ArrayList<CustomPack> packArrayList = new ArrayList<>();
                    for (CustomPack cpack : packs) {
                        // Both sides are lowercased, so the query "Cat" matches a pack named "My
                        // cats". Each pack's sticker pack name must be non-null.
                        if (cpack.getStickerPack().name.toLowerCase().contains(query.toLowerCase())) {
                            packArrayList.add(cpack);
                        }
                    }
                    filtered = packArrayList;
                }
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredPacks = (ArrayList<CustomPack>) results.values;
                // Any row can change when the list is swapped, so the whole list is redrawn.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredPacks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_pack_title)
        public TextView tvPackTitle;

        @BindView(R.id.tv_pack_author)
        public TextView tvPackAuthor;

        @BindView(R.id.img_tray)
        ImageView imgTray;

        @BindView(R.id.img_empty)
        ImageView imgEmpty;

        @BindView(R.id.item_root_layout)
        public MaterialCardView itemRoot;

        @BindView(R.id.icplay)
        ImageView icPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(CustomPack pack, int position) {
            // Both branches set the icon's visibility, so a reused holder never keeps the previous
            // pack's icon state.
            if (pack.stickerPack.animatedStickerPack) {
                icPlay.setVisibility(View.VISIBLE);
            } else {
                icPlay.setVisibility(View.GONE);
            }
            // The color follows the row position, not the pack. After a search, a pack moved from
            // row 3 to row 0 takes colors[0].
            itemRoot.setCardBackgroundColor(Color.parseColor(Constants.colors[position % Constants.colors.length]));
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the position of this bind; the next bind after a data change
                    // refreshes it.
                    listener.onPackClicked(pack, position);
                }
            });
            tvPackTitle.setText(pack.stickerPack.name);
            tvPackAuthor.setText(pack.stickerPack.author);
            // Path is filesDir/<pack name>/<tray image file>. This uses the custom pack's own name
            // as the folder.
            File trayFile = new File(itemView.getContext().getFilesDir(), pack.name + "/" + pack.stickerPack.trayImageFile);
            // A recycled holder may show an earlier pack's tray, so both cases are set.
            if (trayFile.length() > 0) {
                imgEmpty.setVisibility(View.GONE);
                Glide.with(itemView.getContext())
                        .load(trayFile)
                        .into(imgTray);
            } else {
                imgEmpty.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).clear(imgTray);
            }
        }
    }
}
