/*
 * Installs, updates, loads and removes downloadable native-library plugins, each keyed by an int
 * id. Each plugin's file list, md5, version and last-check time are stored in preferences under
 * "plugin." plus its tag plus a suffix. Static in-memory maps cache the "installed" and "loaded"
 * answers for the life of the process. checkInstallOrUpdatePlugin fetches and verifies a new
 * package and writes these preferences. isPluginInstalled and loadPlugin read them back, so an
 * update must finish before loading can find the files.
 */
package com.bralefen.sdk.hjbase.plugin.core;

import android.text.TextUtils;
import android.util.SparseArray;

import com.com.bralefen.sdk.hjbase.utils.DiskUtils;
import com.com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.plugin.AppConfig;
import com.qihoo.livecloud.tools.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PluginUpdateHelper {
    private static final String PREF_PRE = "plugin.";
    private static final String PREF_PLUGIN_MD5 = ".md5";
    private static final String PREF_PLUGIN_VERSION = ".version";
    private static final String PREF_PLUGIN_FILES = ".files";
    private static final String PREF_PLUGIN_UPDATE_TIME = ".update_time";
    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms between remote version checks for an installed plugin.
     */
    private static final long CHECK_UPDATE_INTERVAL = 1 * 60 * 60 * 1000;  // 1 hour

    /**
     * Only positive answers are cached here; a plugin that is not installed is checked against the
     * disk again on every call.
     */
    private static SparseArray<Boolean> sPluginInstalled = new SparseArray<>();
    private static SparseArray<Boolean> sPluginLoaded = new SparseArray<>();
    private static SparseArray<Boolean> sDefaultPluginInstalled = new SparseArray<>();

    /**
     * Returns false for every plugin, so the default-plugin early return in
     * checkInstallOrUpdatePlugin is never taken.
     */
    public static boolean isDefaultPluginInstalled(int plugin) {
        return false;
    }

    public static boolean isPluginInstalled(int plugin) {
        if (sPluginInstalled.get(plugin, Boolean.valueOf(false)).booleanValue()) {
            return true;
        }

        // Installed means the stored file list is non-empty and every listed file exists; one
        // missing file is enough to return false.
        List<String> files = getPluginFiles(plugin);
        if (files == null || files.size() == 0) {
            return false;
        }

        for (String s : files) {
            File file = new File(s);
            if (!file.exists()) {
                return false;
            }
        }
        sPluginInstalled.put(plugin, true);
        return true;
    }

    /**
     * Returns 0 if already loaded or now loaded, 2 if not installed, 11 if any library fails to
     * load.
     */
    public static int loadPlugin(int plugin) {
        if (isPluginLoaded(plugin)) {
            return 0;
        }

        if (!isPluginInstalled(plugin)) {
            return 2;
        }

        List<String> files = getPluginFiles(plugin);
        if(files == null || files.size() == 0) {
            return 2;
        }

        try {
            // The plugin directory is registered as a native search path before the libraries are
            // loaded, and files load in their stored order. If one fails, the ones before it stay
            // loaded but the loaded flag is not set.
            PluginNativeHelper.addNativeDirectory(AppConfig.getAppContext(),
                    PluginDownloadHelper.getPluginDir(plugin));
            for (String file : files) {
                System.load(file);
            }
            setPluginLoaded(plugin, true);
        } catch (Throwable e) {
            Logger.e("plugin", "load plugin " + PluginDownloadHelper.getPluginTag(plugin) + " failed,\n " + e.getMessage());
            return 11;
        }
        return 0;
    }

    public static boolean isPluginLoaded(int plugin) {
        return sPluginLoaded.get(plugin, Boolean.valueOf(false)).booleanValue();
    }

    public static void setPluginLoaded(int plugin, boolean loaded) {
        sPluginLoaded.put(plugin, loaded);
    }

    public static List<String> getPluginFiles(int plugin) {
        String key = PluginDownloadHelper.getPluginTag(plugin);
        // Reads the comma-joined list written at the end of checkInstallOrUpdatePlugin; an empty
        // or cleared value yields null rather than an empty list.
        String files = PreferenceManager.getString(PREF_PRE + key + PREF_PLUGIN_FILES);
        if (TextUtils.isEmpty(files)) {
            return null;
        }

        String path = PluginDownloadHelper.getPluginDir(plugin);

        List<String> list = new ArrayList<>();
        String[] names = files.split(",");
        for (String name : names) {
            // The name is appended to the directory string as is, with no separator added.
            list.add(path + name);
        }
        return list;
    }

    public static String getPluginVersion(int plugin) {
        String key = PluginDownloadHelper.getPluginTag(plugin);
        return PreferenceManager.getString(PREF_PRE + key + PREF_PLUGIN_VERSION);
    }

    public static int checkInstallOrUpdatePlugin(int plugin, PluginDownloadListener listener) {
        String rootPath = PluginDownloadHelper.getPluginDir(plugin);
        String key = PluginDownloadHelper.getPluginTag(plugin);
        if (isDefaultPluginInstalled(plugin)) {
            return 0;
        }

        // A plugin that is not installed has its preferences cleared, so the saved md5 below is
        // empty and a full download follows. An installed one checked 30 minutes ago gives
        // 1,800,000 < 3,600,000 and returns 0.
        if (!isPluginInstalled(plugin)) {
            clearPluginConfig(plugin);
        } else if (System.currentTimeMillis() - PreferenceManager.getLong(PREF_PRE + key + PREF_PLUGIN_UPDATE_TIME, 0L) < CHECK_UPDATE_INTERVAL) {
            // 最近1小时内检查过版本，则退出
            return 0;
        }

        if (listener.isCancelled()) {
            // user canceled
            return 1;
        }

        // check space size
        long spaces = DiskUtils.getFreeSpaces(rootPath);
        // 10 × 1024 × 1024 = 10,485,760 bytes must be free in the plugin directory, otherwise 3 is
        // returned.
        if (spaces < 10 * 1024 * 1024) {
            // free size less 10M
            return 3;
        }

        JSONObject updateConfig = PluginDownloadHelper.downloadUpdateConfig(plugin);
        if(updateConfig == null) {
            // can't get the update config file info
            return 4;
        }

        PluginDownloadHelper.UpdatePluginConfig config = PluginDownloadHelper.parseUpdateConfig(updateConfig, plugin);
        if(config == null) {
            //can't parse the update config file
            return 5;
        }

        if (listener.isCancelled()) {
            // user canceled
            return 1;
        }

        String savedMd5 = PreferenceManager.getString(PREF_PRE + key + PREF_PLUGIN_MD5);
        // A matching md5 means the installed package is current. The update time is not rewritten
        // here, so later calls will fetch the config again.
        if (!savedMd5.isEmpty() && savedMd5.equalsIgnoreCase(config.md5)) {
            return 0;
        }

        listener.onProgress(0);
        Logger.d("LiveCloud", "LiveCloud, downloadUrl: " + config.url);

        boolean ret = PluginDownloadHelper.downloadPluginZip(plugin, config.url, listener);
        if (!ret) {
            // download plugin failed
            return 6;
        }

        if (listener.isCancelled()) {
            // user canceled
            return 1;
        }

        // The downloaded zip is checked against the config md5 before any installed files are
        // touched.
        if (!PluginDownloadHelper.checkFileMd5Same(PluginDownloadHelper.getPluginTmpPath(plugin), config.md5)) {
            // md5 check failed, giveup update player
            return 7;
        }

        if (listener.isCancelled()) {
            // user canceled
            return 1;
        }

        // delete old plugin files
        if (!PluginDownloadHelper.deleteOldPlugin(plugin)) {
            // delete old plugin files failed
            return 10;
        }
        // the old plugin is gone: nothing may claim it is installed if the new one fails below
        sPluginInstalled.delete(plugin);
        // From here until the preferences are rewritten at the end, nothing is recorded as
        // installed. If unzip or the content check fails, the next call starts a fresh install.
        clearPluginConfig(plugin);

        // unzip download files
        List<String> files = new ArrayList<>();
        ret = PluginDownloadHelper.unzipPlayerPluginFile(listener,
                PluginDownloadHelper.getPluginTmpPath(plugin),
                PluginDownloadHelper.getPluginDir(plugin), files);
        if (!ret) {
            // unzip file failed, giveup update
            return 8;
        }

        // check zip file content
        if (!PluginDownloadHelper.checkZipFilesSame(files, config.files)) {
            // files in zip file not same as listed in update config
            return 9;
        }

        PluginDownloadHelper.deleteTempPlugin(plugin);
        listener.onProgress(100);

        // update info
        StringBuilder buf = new StringBuilder();
        // Joins the names with commas and drops the trailing comma, for example ["a.so","b.so"]
        // becomes "a.so,b.so", which getPluginFiles splits back.
        for (String s : config.files) {
            buf.append(s).append(",");
        }
        if (buf.length() > 0) {
            buf.setLength(buf.length() - 1);
        }

        PreferenceManager.setString(PREF_PRE + key + PREF_PLUGIN_FILES, buf.toString());
        PreferenceManager.setString(PREF_PRE + key + PREF_PLUGIN_MD5, config.md5);
        PreferenceManager.setString(PREF_PRE + key + PREF_PLUGIN_VERSION, config.version);
        // Written last, so the one-hour skip window only starts after a complete install.
        PreferenceManager.setLong(PREF_PRE + key + PREF_PLUGIN_UPDATE_TIME, System.currentTimeMillis());
        return 0;
    }

    public static void clearPluginConfig(int plugin) {
        String key = PluginDownloadHelper.getPluginTag(plugin);
        PreferenceManager.setString(PREF_PRE + key + PREF_PLUGIN_FILES, "");
        PreferenceManager.setString(PREF_PRE + key + PREF_PLUGIN_MD5, "");
        PreferenceManager.setString(PREF_PRE + key + PREF_PLUGIN_VERSION, "");
        PreferenceManager.setLong(PREF_PRE + key + PREF_PLUGIN_UPDATE_TIME, 0L);
    }

    /**
     * Does nothing and returns 0 unless the plugin is installed. Clearing the loaded flag lets
     * loadPlugin call System.load again later. Preferences are cleared before the files are
     * deleted, so 10 on a failed delete still leaves the plugin marked not installed.
     */
    public static int removePlugin(int plugin) {
        if (isPluginInstalled(plugin)) {
            sPluginInstalled.delete(plugin);
            setPluginLoaded(plugin, false);
            clearPluginConfig(plugin);
            if (!PluginDownloadHelper.deleteOldPlugin(plugin
            )) {
                return 10;
            }
        }
        return 0;
    }
}
