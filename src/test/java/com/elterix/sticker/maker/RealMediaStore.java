/*
 * A Robolectric shadow for MediaStore.Images.Media.getBitmap: it opens the URI through the given
 * resolver and decodes the actual bytes, so code under test sees real pixels.
 */
package com.elterix.sticker.maker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/** MediaStore.Images.Media.getBitmap that decodes the real image instead of a blank one. */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStore {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
        try (InputStream in = cr.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A failed decode throws IOException instead of returning null.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }
}
