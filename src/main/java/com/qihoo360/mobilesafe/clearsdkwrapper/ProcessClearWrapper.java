/*
 * Runs a clearing routine from a separately loaded dex package, unless a marker file maps this
 * package to another installed package. boot first reads that marker file on external storage. If
 * the check does not pass, check copies a newer gzip package into place, and doClear loads the dex
 * on a worker thread and then invokes ProcessClearExecutor.doClear on the main thread. The context
 * lives in a static field, so the most recently constructed instance's context is used everywhere.
 */
package com.qihoo360.mobilesafe.clearsdkwrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.utils.DexUtils;
import com.qihoo360.mobilesafe.utils.SharedPref;
import com.qihoo360.mobilesafe.utils.ZipUpdate;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ProcessClearWrapper {
    private static final String TAG = "ProcessClearWrapper";
    private static boolean DEBUG = false;
    /**
     * Static, so each new instance replaces the context that every instance and the worker thread
     * use.
     */
    private static Context mContext;

    /**
     * Name of the marker file at the root of external storage; each line has the form
     * ownerPackage=guardPackage.
     */
    private static final String CLEAR_APPSPEED_SHARE_PATH = "o_c_speed_s_p";//分享者保存标记的文件路径

    public ProcessClearWrapper(Context ct) {
        mContext = ct;
    }

    /**
     * Returns true only when storage is mounted, the marker file exists, and the first line whose
     * owner equals this package names an installed guard package. For example, app com.a reading
     * the line com.a=com.b returns whether com.b is installed. Reading stops at the first empty
     * line or at end of file, and any exception yields false.
     */
    private boolean checkSharedFile() {
        if(DEBUG)
            Log.d(TAG,"sdk checkSharedFile");
        boolean result = false;
        // 1判断sdcard状态
        String stateString = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(stateString)) {
            // 2如果sdcard已经存在则读取
            File pathFile = Environment.getExternalStorageDirectory();
            if (pathFile != null) {
                String currentPath = pathFile.getAbsolutePath();
                BufferedReader reader = null;
                try {
                    String currentFile = pathAppend(currentPath, CLEAR_APPSPEED_SHARE_PATH);
                    File originFile = new File(currentFile);
                    String currentLine = null;
                    if (originFile != null && originFile.exists()) {
                        reader = new BufferedReader(new FileReader(currentFile), 1024);
                        // 3循环读取文件一行.直到发现当前的包名,或者文件结束
                        while (!TextUtils.isEmpty((currentLine = reader
                                .readLine()))) {
                            if(DEBUG)
                                Log.d(TAG,"sdk checkSharedFile, line: "+currentLine);
                            String[] lineDatas = currentLine.split("\\=");
                            if (lineDatas != null) {
                                String ownerPkg = lineDatas[0];
                                String guardPkg = lineDatas[1];
                                if (mContext.getPackageName().equals(ownerPkg)) {
                                    // 4如果发现当前的包名，则检察该文件的维护者是否安装
                                    result = isPkgInstalled(mContext,
                                            guardPkg);
                                    break;
                                }
                            }
                            continue;
                        }
                    } else {
                        if(DEBUG)
                            Log.d(TAG,"sdk checkSharedFile not exist!");
                        return false;
                    }

                } catch (Exception e) {
                    if (DEBUG)
                        e.printStackTrace();
                    return false;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e2) {
                        }
                    }

                }
            } else {
                return false;
            }
        }
        return result;
    }

    /**
     * A package counts as installed when getPackageInfo returns info. A missing package manager, a
     * NameNotFoundException or any other exception gives false.
     */
    private static boolean isPkgInstalled(Context ctx, String pkgName) {
        boolean installed = false;
        if (ctx.getPackageManager() != null) {

            PackageInfo pkgInfo = null;
            try {
                pkgInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
                pkgInfo = null;
            }

            if (pkgInfo != null) {
                installed = true;
            }
        }
        return installed;
    }


    /**
     * 返回拼接后的文件路径
     *
     * @param currentPath 目录
     * @param currentFile 文件
     */
    private static String pathAppend(String currentPath, String currentFile) {
        // Null parts become empty strings, and a slash is added only when missing, so "/sdcard"
        // and "/sdcard/" both give "/sdcard/o_c_speed_s_p".
        if (currentPath == null) {
            currentPath = "";
        }
        if (currentFile == null) {
            currentFile = "";
        }
        StringBuffer appendPath = new StringBuffer(currentPath);
        // 路径不以/结尾时补上
        if (!currentPath.endsWith("/")) {
            appendPath.append('/');
        }
        appendPath.append(currentFile);
        return appendPath.toString();
    }

    public void boot() {
        if(DEBUG)
            Log.d(TAG,"boot()");
        // A passing marker check skips both steps. Otherwise check runs first, so any copy it
        // makes happens before doClear loads the dex.
        if (!checkSharedFile()) {
            check();
            doClear();
            return;
        }
    }

    //boot and update check
    public void check() {
        // Compares the version recorded for libclearsdk.gzip, its bundle version, and the version
        // of libclearsdk_new.gzip. Only a strictly greatest bundle or new version triggers a copy.
        // For example, dex 3, bundle 5 and new 4 copies from assets, while a tie such as bundle 5
        // and new 5 above dex 3 copies nothing.
        long dexVersion = SharedPref.getGzipVersion(mContext, "libclearsdk.gzip");
        long bundleVersion = SharedPref.getBundleVersion(mContext, "libclearsdk.gzip");

        long newVersion = SharedPref.getGzipVersion(mContext, "libclearsdk_new.gzip");
        if (bundleVersion > dexVersion && bundleVersion > newVersion) {
            ZipUpdate zipUpdate = new ZipUpdate(mContext);
            zipUpdate.copyAssetToFile();
            if (DEBUG)
                Log.d(TAG, "check,copyAssetToFile");
        } else if (newVersion > dexVersion && newVersion > bundleVersion) {
            ZipUpdate zipUpdate = new ZipUpdate(mContext);
            zipUpdate.copyNewToFile();
            if (DEBUG)
                Log.d(TAG, "check,copyNewToFile");
        }
    }

    // do real clear
    public void doClear() {
        try {
            // A main-looper handler: the dex loads off the main thread, but the executor is built
            // and run on the main thread, and the same handler schedules the timeout.
            final Handler h = new Handler(Looper.getMainLooper());
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final DexClassLoader dexClassLoader = DexUtils.getDexClassLoader(mContext, "libclearsdk" + File.separator + "libcleardex.jar", "libclearsdk" + File.separator + "libcleardex.dex");
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Uses reflection to build ProcessClearExecutor with the
                                    // context and then call its doClear; any failure is only
                                    // printed.
                                    Constructor constructor = DexUtils.get_class_contructor(dexClassLoader, "com.qihoo360.mobilesafe.opti.processclear.ProcessClearExecutor", Context.class);
                                    Object executor = DexUtils.get_class_new(constructor, mContext);
                                    Method doClearMethod = DexUtils.get_class_method(dexClassLoader, "com.qihoo360.mobilesafe.opti.processclear.ProcessClearExecutor", "doClear");
                                    DexUtils.get_class_object(executor, doClearMethod);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
            // After 10 seconds, interrupts the loader thread if it is still alive. This only sets
            // its interrupt flag; a load that never checks the flag keeps running.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (t != null && t.isAlive()) {
                            t.interrupt();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 10000); //10s 超时
        } catch (Throwable e) {
        }
    }
}
