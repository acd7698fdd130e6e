/*
 * Streams files: copy moves bytes between two streams, and unpackZip uses it once per entry to
 * write that entry as a file below a target folder, creating folders as it goes.
 */
package com.belvarel.aethermap.Utills;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks every entry of the zip, folders included, under targetDir. False when the zip
     * cannot be read or a file cannot be written; the error is logged.
     */
    public static boolean unpackZip(File zip, File targetDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // getParentFile cannot be null here because file is built on targetDir, and this
                // also makes folders for entries listed before their own folder entry.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // The zip stream's read stops at the end of the current entry, so copy writes
                    // only this entry; the inner try closes each output file but leaves the zip
                    // stream open for the next one.
                    copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("ZipUtils", "Unpacking " + zip + " failed", e);
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
