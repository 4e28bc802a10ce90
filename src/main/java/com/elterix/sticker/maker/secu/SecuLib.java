package com.elterix.sticker.maker.secu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Stand-in for the app's string-hiding library. It hides and decodes nothing: decrypt hands back
 * what it is given, and the resources it is given hold this machine's settings. getSignature is
 * the config server's host:port, from the system property "seculib.signature" (this machine's stub
 * server by default); the token and the signing-certificate hash are the values the config
 * protocol sends.
 */
public class SecuLib {

    private static String signature;

    /**
     * Must run before getSignature, which returns null until then; without the property a built-in
     * default is used.
     */
    public static void init() {
        signature = System.getProperty("seculib.signature", "localhost:8443");
    }

    /**
     * Returns its argument unchanged, null included.
     */
    public static String decrypt(String value) {
        return value;
    }

    public static String getSignature() {
        return signature;
    }

    // Seconds since the epoch at the time of the request.
    public static String encryptWithTimestamp() {
        // Whole seconds, rounded down: 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // Hex SHA-256 of the app's first signing certificate, empty when it has none.
    public static String getSignatureHash(Context context) {
        try {
            // Only the first certificate is hashed; each digest byte becomes two lowercase hex
            // digits, 64 characters in all.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // The pack site serves the images as they are, so they are copied unchanged.
    public static void decryptFile(File source, File target) throws IOException {
        // An existing target file is overwritten.
        FileUtils.copyFile(source, target);
    }
}
