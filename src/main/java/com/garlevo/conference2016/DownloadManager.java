package com.garlevo.conference2016;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches documents over HTTP into the app's folder. */
public class DownloadManager {

    /** The app's own folder, R.string.dataPath. */
    static final String DATA_PATH = "/data/data/com.garlevo.conference2016/";

    /**
     * Saves url as DATA_PATH + fileName. The file appears only once it is whole: it is written
     * under another name first, then renamed.
     */
    public void DownloadFromUrl(String url, String fileName) throws IOException {
        File file = new File(DATA_PATH + fileName);
        File part = new File(DATA_PATH + fileName + ".part");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
        part.renameTo(file);
    }
}
