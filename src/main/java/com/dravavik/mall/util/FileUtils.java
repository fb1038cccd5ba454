package com.dravavik.mall.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for picked images and caches. They report failures by their result or a log line,
 * never by an exception.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies src over dst, creating dst's folders. Copying a file onto itself does nothing.
     */
    public static void copyFile(File src, File dst) {
        if (src.getAbsoluteFile().equals(dst.getAbsoluteFile()) || !createFile(dst)) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtil.logError("FileUtils", "copy %s failed: %s", src, e);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * True when the file exists afterwards; its folders are made first.
     */
    public static boolean createFile(File file) {
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            clearDirectory(file, true);
        } else {
            file.delete();
        }
    }

    /**
     * Deletes everything inside dir, and dir itself when deleteDir is true.
     */
    public static void clearDirectory(File dir, boolean deleteDir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        if (deleteDir) {
            dir.delete();
        }
    }

    /**
     * Total bytes of the files under dir (or of the file itself).
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static boolean isWritableDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() && dir.canWrite();
    }
}
