package com.elterix.sticker.maker.model;

/**
 * A stored pack: its id (the folder under filesDir and the database key) and its sticker pack.
 */
public class CustomPack {
    /**
     * Holds the pack identifier; ContentFileParser sets it from pack.json's "identifier".
     */
    public String name;
    public StickerPack stickerPack;

    public CustomPack() {
    }

    public CustomPack(String name, StickerPack stickerPack) {
        this.name = name;
        this.stickerPack = stickerPack;
    }

    public String getName() {
        return name;
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }
}
