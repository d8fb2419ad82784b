/*
 * Reads whole files into memory. getJsonFromFile loads a text asset through the application-wide
 * Context, and getByteArrayFromPrivateFile loads a file from the app's private storage. Each
 * returns null when an IOException ends the read.
 */
package com.garsarel.qujiang.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.garsarel.qujiang.MainApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Set from MainApplication when the class first loads, so the application instance must exist
     * before any method here runs.
     */
    private static Context mContext = MainApplication.getInstance();

    public static String getJsonFromFile(String jsonFilePath) {

        StringBuilder stringBuilder = new StringBuilder();

        AssetManager assetManager = mContext.getAssets();

        // The reader, and the asset stream under it, are closed however the read ends.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open
                (jsonFilePath), "UTF-8"))) {

            String line;

            while ((line = bf.readLine()) != null) {

                // readLine strips line breaks, so a file with the lines { and } gives the string
                // {}.
                stringBuilder.append(line);

            }
        } catch (IOException e) {

            return null;

        }

        return stringBuilder.toString();

    }

    public static byte[] getByteArrayFromPrivateFile(Context context, String filePath) {

        InputStream inputStream = null;

        ByteArrayOutputStream bos = null;

        byte[] data = null;

        try {

            inputStream = context.openFileInput(filePath);

            // available() only sets the starting capacity of the output buffer; the loop reads to
            // the end of the stream whatever that value is.
            int length = inputStream.available();

            bos = new ByteArrayOutputStream
                    (length);

            byte[] buffer = new byte[1024];

            int len;

            // Copies in chunks of up to 1024 bytes, and len marks how many bytes of the buffer are
            // valid in each pass.
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {

                bos.write(buffer, 0, len);

            }

            data = bos.toByteArray();
        } catch (IOException e) {

            return null;
        } finally {

            try {
                inputStream.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                return null;
            }
        }

        return data;

    }
}
