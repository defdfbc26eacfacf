/*
 * Answers storage questions: whether external storage is mounted, where its root is, and how many
 * bytes are free under a path. getFreeSpaces creates the directory before measuring, so that it
 * can tell a missing path from an empty disk, and returns -1 when the path cannot be made, StatFs
 * fails, or no blocks are reported.
 */
package com.qihoo.livecloud.plugin.base.utils;

import android.os.Environment;
import android.os.StatFs;

import com.com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.File;

public class DiskUtils {


    public static boolean checkSDCard() {
        String flagState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(flagState)) {
            return true;
        }
        return false;
    }

    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * return bytes
     */
    public static long getFreeSpaces(String strpath) {
        long ret = -1;
        // A null path falls back to the base directory from HJDirUtils.
        if (strpath == null) {
            strpath = HJDirUtils.getBaseDir();
        }

        // 创建了对应的目录，但是值为0，否则返回值，无法区分对应的目录是否存在
        File pathFile = new File(strpath);
        pathFile.mkdirs();
        if (pathFile.exists()){
            try {
                StatFs statFs = new StatFs(strpath);
                // The product is taken in long, because the int product overflows once free space
                // passes about 2 GB.
                ret = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
                // Zero free space with zero total blocks is not a real figure, so it becomes -1. A
                // real figure: 4096-byte blocks times 1,000,000 available gives 4,096,000,000.
                if (ret == 0 && statFs.getBlockCount() == 0){
                    ret = -1;
                }
            } catch (Exception e) {
                // ignore exception，keep ret -1
                ret = -1;
            }
        }
        return ret;
    }
}
