/*
 * Answers three storage questions: whether external storage is mounted, where its root is, and how
 * many bytes are free under a path. getFreeSpaces uses HJDirUtils.getBaseDir when the path is null
 * and creates the directory before measuring. It returns -1 when the directory cannot be created,
 * when StatFs throws, or when the volume reports zero blocks.
 */
package com.com.bralefen.sdk.hjbase.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DiskUtils {

    public static boolean checkSDCard() {
        String flag = Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(flag)) {
            return true;
        }
        return false;
    }

    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getFreeSpaces(String path) {
        long free_space = -1L;
        if (path == null) {
            path = HJDirUtils.getBaseDir();
        }
        File file = new File(path);
        file.mkdirs();
        if (!file.exists()) {
            return free_space;
        }

        try {
            StatFs stat = new StatFs(path);
            // The long cast makes the multiplication long; for example, 4096 × 1,000,000 blocks is
            // 4,096,000,000 bytes, which would overflow int.
            free_space = stat.getBlockSize() * (long) stat.getAvailableBlocks();
            if (free_space != 0) {
                return free_space;
            }

            // Zero free bytes on a volume with zero total blocks is treated as unknown (-1), while
            // a full volume with blocks returns 0.
            if (stat.getBlockCount() == 0) {
                return -1L;
            }

        } catch (Exception e) {
            return -1L;
        }

        return free_space;
    }
}
