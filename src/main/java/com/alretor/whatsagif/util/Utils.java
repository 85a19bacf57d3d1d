package com.alretor.whatsagif.util;

import com.alretor.whatsagif.api.ApiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class Utils {

    /**
     * A new .gif name, unique for each call.
     */
    public static String getFileName() {
        // E.g. GIF_<millis>_<8 hex chars>.gif. The UUID part keeps two names made in the same
        // millisecond apart.
        return "GIF_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".gif";
    }

    /**
     * Deletes the files in dir; folders inside it stay.
     */
    public static void clean(File dir) {
        // For a null dir, a missing folder or a plain file, listFiles gives null and nothing is
        // deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // A file that can't be deleted stays, and no error is raised.
            if (file.isFile()) file.delete();
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        // Both streams close even when the copy fails. dst is overwritten, not appended to.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Whether the feed server at the app's setting answers; blocks, so call it off the main thread.
     */
    public static boolean isInternetAvailable() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiUtil.baseUrl()).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Any HTTP answer counts as available, even 404 or 500. Only no connection or no
            // answer within 3 s each gives false.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
