package com.elnolia.game.model.cachewebviewlib.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class OKHttpFile {

    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;

    /**
     * Opens the cached OkHttp response body for the url, unzipping it when the
     * cached headers say it is gzip encoded.
     *
     * @param cacheDir the OkHttp cache directory
     * @param url      the url whose cached body is wanted
     * @return the body stream, or null if there is no cache entry
     */
    public static InputStream getCacheFile(File cacheDir, String url) {
        // A null or empty url returns null before cacheDir is touched.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The OkHttp cache names an entry by the hex MD5 of its url, stored as key.0 for metadata
        // and key.1 for the body.
        String key = ByteString.encodeUtf8(url).md5().hex();
        File metaDataFile = new File(cacheDir.getAbsolutePath(), key + "." + ENTRY_METADATA);
        File bodyFile = new File(cacheDir.getAbsolutePath(), key + "." + ENTRY_BODY);
        // Both files must exist. A partial entry is treated as a miss and gives null.
        if (!metaDataFile.exists() || !bodyFile.exists())
            return null;

        try {
            boolean gzip = false;
            try (BufferedReader fr = new BufferedReader(new FileReader(metaDataFile), 1024)) {
                String temp;
                while ((temp = fr.readLine()) != null) {
                    // Any line containing both words counts. Headers are not parsed exactly.
                    if (temp.contains("Content-Encoding") && temp.contains("gzip")) {
                        gzip = true;
                        break;
                    }
                }
            }

            InputStream inputStream = new FileInputStream(bodyFile);

            if (!gzip)
                return inputStream;

            // Gzip bodies are read through Okio from the same stream so the caller reads decoded
            // bytes.
            Source source = Okio.source(inputStream);
            GzipSource gzipSource = new GzipSource(source);
            return Okio.buffer(gzipSource).inputStream();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
