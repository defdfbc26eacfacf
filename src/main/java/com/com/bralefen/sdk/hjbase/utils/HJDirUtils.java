/*
 * Builds and creates the SDK's directory tree. getBaseDir computes the root once and caches it in
 * BASE_DIR. When external storage is mounted the root is <sdcard>/<APP_DIR or package
 * name>/huajiaosdk/; otherwise it is the app-private directory that Context.getDir creates for
 * "huajiaosdk". The other directory getters build a subdirectory under that root: log, with chat,
 * push and crash under log, plus subtitle, video, picture, faceeff and resource. Each creates its
 * directory through FileUtils.createDir and returns the path with a trailing separator.
 * AppConfig.getAppContext must be available before the first call.
 */
package com.com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.plugin.AppConfig;

import java.io.File;

public class HJDirUtils {

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes.
     */
    public static final long LOG_LENGTH_MAX = 5 * 1024 * 1024;// 5M
    /**
     * Null until the first getBaseDir call, after which the cached path is reused.
     */
    private static String BASE_DIR = null;
    /**
     * When empty, getBaseDir uses the package name as the folder under external storage.
     */
    private static String APP_DIR = "";
    private static final String SDK_DIR_ROOT = "huajiaosdk";

    public static String getBaseDir() {
        // The cached directory is recreated on each call in case it was deleted since.
        if (!TextUtils.isEmpty(BASE_DIR)) {
            FileUtils.createDir(BASE_DIR);
            return BASE_DIR;
        }
        StringBuilder baseDir = new StringBuilder();
        if (DiskUtils.checkSDCard()) {// 存储卡存在
            // Example: with external root /storage/emulated/0 and package com.example.app, the
            // result is /storage/emulated/0/com.example.app/huajiaosdk/.
            baseDir.append(DiskUtils.getSdcardDir()).append(File.separator);
            if (TextUtils.isEmpty(APP_DIR)) {
                baseDir.append(AppConfig.getAppContext().getPackageName());
            } else {
                baseDir.append(APP_DIR);
            }
            baseDir.append(File.separator).append(SDK_DIR_ROOT);

        } else {// 存储卡不存在
            // Appending the File inserts its path; getDir creates the directory under the app's
            // data area, prefixing its name with "app_".
            baseDir.append(AppConfig.getAppContext().getDir(SDK_DIR_ROOT, Context.MODE_PRIVATE));
        }

        // The trailing separator lets callers such as getShareScreenPath append a file name
        // directly.
        baseDir.append(File.separator);

        FileUtils.createDir(baseDir.toString());

        BASE_DIR = baseDir.toString();

        return BASE_DIR;
    }

    /**
     * @return 获取应用私有cache文件路径
     */
    public static String getPrivateCacheDir() {
        // Lies outside the base directory and gets no trailing separator, unlike the other
        // getters.
        return AppConfig.getAppContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 基础目录下log目录,log日志
     */
    public static String getLogDir() {
        // new File(parent, child) drops the base's trailing separator, so one is re-added after
        // getAbsolutePath.
        File dir = new File(getBaseDir(), "log");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }

    /**
     * log日志下的聊天室日志
     */
    public static String getChatLogDir() {
        // getLogDir runs first, so both log and log/chat are created.
        File dir = new File(getLogDir(), "chat");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }

    /**
     * log日志下的推流日志
     */
    public static String getPushLogDir() {
        File dir = new File(getLogDir(), "push");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }

    /**
     * log日志下的crash日志
     */
    public static String getCrashDir() {
        File dir = new File(getLogDir(), "crash");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }

    /**
     * 基础目录下subtitle目录
     */
    public static String getSubtitleDir() {
        File dir = new File(getBaseDir(), "subtitle");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }

    /**
     * 基础目录下video目录
     */
    public static String getVideoDir() {
        File dir = new File(getBaseDir(), "video");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }

    /**
     * 基础目录下picture目录，图片
     */
    public static String getPictureDir() {
        File dir = new File(getBaseDir(), "picture");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }

    /**
     * 基础目录下share_screen.jpg文件
     */
    public static String getShareScreenPath() {
        // Only the base directory is created; the file itself is not.
        return getBaseDir() + "share_screen.jpg";
    }

    /**
     * 基础目录下faceu目录
     */
    public static String getFaceuDir() {
        // On disk this directory is named faceeff.
        File dir = new File(getBaseDir(), "faceeff");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }

    /**
     * 基础目录下resource目录
     */
    public static String getResourceDir() {
        File dir = new File(getBaseDir(), "resource");
        String filePath = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(filePath);
        return filePath;
    }



}
