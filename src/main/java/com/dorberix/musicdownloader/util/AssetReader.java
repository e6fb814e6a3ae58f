/*
 * Reads a whole asset file into a String.
 */
package com.dorberix.musicdownloader.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    public static String readAssetAsString(Context context, String assetFilePath) {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = context.getAssets().open(assetFilePath);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int count;
            // Copies in 4 KB chunks until read returns -1, so the entire asset accumulates in
            // memory.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes the bytes with the platform default charset.
            return new String(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // closing failures are ignored
            }
        }
        // Reached only after an exception, such as a missing asset or a read error, which is
        // printed; callers must handle null.
        return null;
    }
}
