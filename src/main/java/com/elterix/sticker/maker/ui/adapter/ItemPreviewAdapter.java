/*
 * Shows a sticker pack's stickers in a RecyclerView grid, followed by one extra cell that asks to
 * add a sticker. The constructor keeps the pack's identifier as a folder name, along with its
 * sticker list. getItemCount reports one more than the list size. Each holder's bindSticker uses
 * the position to decide whether it draws a sticker, loaded from the app's files directory, or the
 * add cell. Taps on a sticker, its remove icon or the add cell go to the Listener, which must be
 * non-null by the time a cell is tapped.
 */
package com.elterix.sticker.maker.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.card.MaterialCardView;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.util.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemPreviewAdapter extends RecyclerView.Adapter<ItemPreviewAdapter.ViewHolder> {
    private Listener listener;
    private String packFolder;

    public interface Listener {
        void onAddSticker();

        void onStickerSelected(Sticker sticker);

        void onStickerRemoved(Sticker sticker);
    }

    /**
     * Not static, because bindSticker reads the adapter's stickers, colorOffset, packFolder and
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_sticker)
        SimpleDraweeView imgSticker;

        @BindView(R.id.item_root)
        MaterialCardView itemRoot;

        @BindView(R.id.img_add)
        ImageView imgAdd;

        @BindView(R.id.img_remove)
        ImageView imgRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A holder that cannot be recycled is bound for a single position. The add branch only
            // hides views and never shows them again, so it depends on this.
            setIsRecyclable(false);
        }

        public void bindSticker(int position) {
            if (stickers.size() > position) {
                // The palette index starts one past colorOffset. With colorOffset 2 and position
                // 0, the index is 3 modulo the palette length.
                itemRoot.setCardBackgroundColor(Color.parseColor(Constants.colors[(colorOffset + position + 1) % Constants.colors.length]));
                imgAdd.setVisibility(View.GONE);
                Sticker sticker = stickers.get(position);
                // Path is filesDir/<pack identifier>/<sticker name>.
                File file = new File(itemView.getContext().getFilesDir(), packFolder + "/" + sticker.name);
                // A missing file reports length 0, so no load starts and the image view stays
                // empty.
                if (file.length() > 0) {
                    Glide.with(itemView.getContext())
                            .load(file)
                            .into(imgSticker);
                }
                imgRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This reports the sticker captured at bind time, as the cell shows it.
                        listener.onStickerRemoved(sticker);
                    }
                });
                itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStickerSelected(sticker);
                    }
                });
            } else {
                // The cell after the last sticker is the "add" button
                imgRemove.setVisibility(View.GONE);
                imgSticker.setVisibility(View.GONE);
                itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAddSticker();
                    }
                });
            }
        }
    }

    /**
     * The constructor replaces this initial list with the pack's list, or with a new empty one
     * when the pack has none.
     */
    private List<Sticker> stickers = new ArrayList<>();

    /**
     * Shifts every sticker cell's palette color by the same amount, so callers can give packs
     * different color starts.
     */
    private int colorOffset;

    /**
     * stickerPack must be non-null. A null sticker list becomes empty, which leaves only the add
     * cell.
     */
    public ItemPreviewAdapter(StickerPack stickerPack, int colorOffset, Listener listener) {
        this.listener = listener;
        packFolder = stickerPack.identifier;
        stickers = stickerPack.getStickers();
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        this.colorOffset = colorOffset;
    }

    @NonNull
    @Override
    public ItemPreviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false);
        return new ItemPreviewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemPreviewAdapter.ViewHolder holder, int position) {
        holder.bindSticker(position);
    }

    /**
     * With three stickers this returns 4: positions 0 to 2 are stickers and position 3 is the add
     * cell.
     */
    @Override
    public int getItemCount() {
        // One extra cell for the "add" button
        return stickers.size() + 1;
    }
}
