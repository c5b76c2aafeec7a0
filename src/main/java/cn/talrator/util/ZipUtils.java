/*
 * Copies a database file into a single-entry zip archive and writes a zip stream's entries into a
 * folder, both through the shared copy loop. Neither copy nor unzip closes the stream handed to
 * it, so the caller owns it.
 */
package cn.talrator.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs one database file into an archive and unpacks archives into a folder.
 */
public class ZipUtils {

    /**
     * Writes every entry of the archive under dir by its name. With overwrite false an existing
     * target is left as it is and nothing is written.
     */
    public static void unzip(InputStream is, String target, String dir, boolean overwrite) throws IOException {
        // Only target is checked, not dir: when target exists and overwrite is false, the stream
        // is left unread.
        if (!overwrite && new File(target).exists()) return;
        new File(dir).mkdirs();
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            try (OutputStream os = new FileOutputStream(new File(dir, entry.getName()))) {
                copy(zis, os);
            }
        }
    }

    /**
     * Writes zipFile holding the bytes of file as its one entry, entryName.
     */
    public static void zip(String file, String zipFile, String entryName) throws IOException {
        // Opening the source first makes a missing file throw before any archive is created.
        try (InputStream is = new FileInputStream(file)) {
            new File(zipFile).getParentFile().mkdirs();
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                zos.putNextEntry(new ZipEntry(entryName));
                copy(is, zos);
            }
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        // A 20000-byte file goes through as writes of 8192, 8192 and 3616 bytes.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
        }
    }
}
