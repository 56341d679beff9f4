/*
 * Copies a bundled asset file into a directory on disk in 8 KB chunks, creating the directory
 * first when it is missing.
 */
package com.selvizo.dogquiz.dbs;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtils {

    /**
     * Copies the asset file at assetPath to dbDir/dbName, making dbDir when it is missing.
     */
    public static void copyDatabaseFromAssets(Context context, String assetPath, String dbDir, String dbName) throws IOException {
        File dir = new File(dbDir);
        // If a plain file sits at dbDir, both checks fail, so the copy stops with an IOException
        // before any stream is opened.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot make " + dbDir);

        // Try-with-resources closes both streams even when a read or write throws, and
        // FileOutputStream replaces any file already at that name.
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(new File(dir, dbName))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        }
    }
}
