/*
 * Streams a successful reply to disk on the network thread and returns the File, which Analytics
 * then hands to onResponse on the main thread.
 */
package com.dravavik.mall.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Writes the reply body to destDir/fileName, reporting progress in percent, and hands on the file.
 */
public abstract class DownloadCallback extends ResponseCallback2<File> {
    private final String destDir;
    private final String fileName;

    public DownloadCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException {
        File dir = new File(destDir);
        // A directory that cannot be made throws; Analytics.execute catches the exception and
        // reports it through onError.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + destDir);
        }
        File file = new File(dir, fileName);
        // contentLength is -1 when the size is unknown, and then no progress is sent.
        long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        InputStream in = response.body().byteStream();
        // An existing file with that name is overwritten from the start.
        FileOutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // One main-thread post per buffer read: with a total of 200 and 50 bytes done,
                    // the callback gets 25.0.
                    Analytics.deliverProgress(this, done * 100f / total, total, id);
                }
            }
            out.flush();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return file;
    }
}
