package com.quabevel.dingzun.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The folder called name in the app's cache, created if missing, as a path.
     */
    public static String getAppCache(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Bytes of all files below file; 0 for null.
     */
    public static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    public static void deleteFilesInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteFilesInDir(f);
            f.delete();
        }
    }
}
