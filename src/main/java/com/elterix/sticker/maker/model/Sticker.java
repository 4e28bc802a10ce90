package com.elterix.sticker.maker.model;

import java.util.List;

/**
 * One sticker of a pack: its image file name in the pack folder and its emojis.
 */
public class Sticker {
    /**
     * A file name inside the pack folder, not a path.
     */
    public String name;
    /**
     * Empty, not null, when pack.json lists no emojis.
     */
    public List<String> emojis;

    public Sticker(String name, List<String> emojis) {
        this.name = name;
        this.emojis = emojis;
    }
}
