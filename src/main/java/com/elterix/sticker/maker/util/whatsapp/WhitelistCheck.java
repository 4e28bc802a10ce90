/*
 * Asks a sticker-checking content provider inside the com.whatsapp and com.whatsapp.w4b packages
 * whether a pack identifier has already been added. isWhitelisted is the entry point. It first
 * uses isPackageEnabled to return early when neither package is enabled. It then runs
 * checkWhitelistProvider once per package and ANDs the two answers. The methods are static and
 * keep no state.
 */
package com.elterix.sticker.maker.util.whatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

public class WhitelistCheck {
    /**
     * An installed but disabled package counts the same as a missing one. NameNotFoundException,
     * thrown when the package is absent, also yields false.
     */
    public static boolean isPackageEnabled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                return info.enabled;
            }
        } catch (PackageManager.NameNotFoundException ignored) {}

        return false;
    }

    public static boolean isWhatsappWhitelisted(Context context, @NonNull String identifier) {
        return checkWhitelistProvider(context, identifier, "com.whatsapp");
    }

    public static boolean isWhatsappBusinessWhitelisted(Context context, @NonNull String identifier) {
        return checkWhitelistProvider(context, identifier, "com.whatsapp.w4b");
    }

    public static boolean isWhatsappInstalled(PackageManager packageManager) {
        return isPackageEnabled("com.whatsapp", packageManager);
    }

    public static boolean isWhatsappBusinessInstalled(PackageManager packageManager) {
        return isPackageEnabled("com.whatsapp.w4b", packageManager);
    }

    public static boolean isWhitelisted(Context context, String identifier) {
        try {
            // With neither package enabled there is no provider to ask, so the answer is false
            // without any query.
            if (!WhitelistCheck.isWhatsappInstalled(context.getPackageManager())
                    && !WhitelistCheck.isWhatsappBusinessInstalled(context.getPackageManager())) {
                return false;
            }
            boolean whatsapp = WhitelistCheck.isWhatsappWhitelisted(context, identifier);
            boolean business = WhitelistCheck.isWhatsappBusinessWhitelisted(context, identifier);
            // A package that is not enabled reports true from checkWhitelistProvider, so this AND
            // depends only on the enabled ones. For example, with just com.whatsapp enabled and
            // its provider returning 1, both whatsapp and business are true. Exceptions from a
            // query, such as a missing result column, fall to the catch below and give false.
            return whatsapp && business;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean checkWhitelistProvider(@NonNull Context context, @NonNull String identifier, @NonNull String whatsappPackage) {
        PackageManager packageManager = context.getPackageManager();
        // There is nothing to ask in a package that is not enabled, so it counts as passing and
        // does not veto the combined result in isWhitelisted.
        if (!isPackageEnabled(whatsappPackage, packageManager)) {
            return true;
        }

        String authority = whatsappPackage + ".provider.sticker_whitelist_check";
        // check against the 'authority' string of the ContentProvider
        // that needs to be declared in the AndroidManifest.xml
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        // The package is enabled but exposes no provider under this authority, so the pack cannot
        // be confirmed.
        if (providerInfo == null) {
            return false;
        }

        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", "com.elterix.sticker.maker.stickercontentprovider")
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("result");
                // Only the first row's result column counts: 1 means added. Any other value, a
                // null cursor or an empty cursor ends in false.
                return cursor.getInt(columnIndex) == 1;
            }
        }
        return false;
    }
}
