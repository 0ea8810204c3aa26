/*
 * Extracts a zip archive into a folder by walking its entries in order through one ZipInputStream,
 * making folders for directory entries and copying each file entry's bytes through a shared 4 KB
 * buffer.
 */
package com.dalsanex.android.tools.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtility {

    /**
     * Extracts every entry of the zip file into destDirectory, creating folders as needed.
     * Existing files are overwritten.
     */
    public void unzip(String zipFilePath, String destDirectory) throws IOException {
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                // Entry names are resolved under destDirectory, so an entry "d/e/f.txt" lands at
                // destDirectory/d/e/f.txt.
                File file = new File(destDirectory, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // An archive may list a file without listing its folders, so the parent
                    // folders are made for every file entry.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies exactly one entry.
                        while ((len = zipIn.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                }
                zipIn.closeEntry();
            }
        } finally {
            // Closing in finally releases the archive file even when an entry fails to extract.
            zipIn.close();
        }
    }
}
