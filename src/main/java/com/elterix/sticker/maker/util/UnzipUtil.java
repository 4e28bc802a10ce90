/*
 * Streams a zip archive entry by entry into a target folder, recreating each entry's relative path
 * under that folder.
 */
package com.elterix.sticker.maker.util;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {

    /** Extracts every entry of the zip into targetDir, keeping its folders. */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are taken as paths relative to the target folder.
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Archives may list files without a separate folder entry, so each file's parent
                // is created first.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // The zip stream ends at the close of the current entry, so only that entry's
                    // bytes are copied.
                    IOUtils.copy(zip, out);
                }
            }
        }
    }
}
