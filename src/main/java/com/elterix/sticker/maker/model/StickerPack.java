package com.elterix.sticker.maker.model;

import java.util.List;

/**
 * One sticker pack as WhatsApp describes it; stored with Gson as the pack row's JSON.
 */
public class StickerPack {
    public String identifier;
    public String name;
    /**
     * Filled from the "publisher" key of pack.json.
     */
    public String author;
    /**
     * Field names are the JSON keys Gson writes, so renaming one loses that value in stored rows.
     */
    public String trayImageFile;
    // A decimal string, raised by one whenever the pack's images change.
    public String imageDataVersion;
    public boolean avoidCache;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public boolean animatedStickerPack;
    private List<Sticker> stickers;

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
