package com.elterix.sticker.maker;

public final class R$styleable {
    /**
     * Attribute ids in consecutive order; indexes into this array follow that order.
     */
    public static final int[] attrIds = {2130904011, 2130904012, 2130904013, 2130904014, 2130904015, 2130904016, 2130904017, 2130904018, 2130904019, 2130904020, 2130904021, 2130904022, 2130904023, 2130904024, 2130904025, 2130904026, 2130904027, 2130904028, 2130904029};
}
