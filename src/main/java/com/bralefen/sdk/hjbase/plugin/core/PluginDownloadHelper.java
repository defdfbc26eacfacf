/*
 * Manages downloadable plugin packages identified by integer ids 0 to 3. It resolves per-plugin
 * directories under the app's files dir, fetches a JSON update config from the server and parses
 * the entry for the plugin's built-in version. It then streams the zip into a temp file, checks
 * its MD5 and extracts it. Every method is static and shares no state beyond the file system.
 * Nothing enforces an order, but each step consumes the previous one's output: the parsed url
 * feeds the download, and the temp zip path feeds the MD5 check, the extraction and the final temp
 * cleanup. Progress uses one scale across both stages: download maps to 0..95, then extraction
 * counts up from 95 and is capped at 99.
 */
package com.bralefen.sdk.hjbase.plugin.core;

import com.com.bralefen.sdk.hjbase.network.HttpClient;
import com.com.bralefen.sdk.hjbase.network.HttpConstant;
import com.com.bralefen.sdk.hjbase.network.HttpResponse;
import com.com.bralefen.sdk.hjbase.network.HttpUtils;
import com.com.bralefen.sdk.hjbase.network.request.InputStreamRequest;
import com.com.bralefen.sdk.hjbase.network.request.JsonRequest;
import com.com.bralefen.sdk.hjbase.utils.FileUtils;
import com.bralefen.sdk.hjbase.plugin.AppConfig;
import com.qihoo.livecloud.tools.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginDownloadHelper {

    private static final int BUFFER_SIZE = 4096;
    /**
     * Known content lengths must be strictly greater than this (1 KiB) and at most MAX_PLUGIN_SIZE
     * (52,428,800 bytes).
     */
    private static final int MIN_PLUGIN_SIZE = 1024;
    private static final int MAX_PLUGIN_SIZE = 50 * 1024 * 1024;
    /**
     * Ceiling for download progress; unzipPlayerPluginFile starts at this value and uses the
     * 96..99 band for extracted files.
     */
    private static final int PROGRESS_DOWNLOAD_MAX = 95;

    /**
     * Returns the "lib" directory beside the files dir's parent. If the path matches the
     * "/Plugin/<pkg>/data/<pkg>" layout, it climbs two more levels first, e.g.
     * ".../Plugin/com.a/data/com.a" becomes ".../Plugin/com.a/lib".
     */
    public static String getDefaultPluginDir() {
        String packageName = AppConfig.getAppContext().getPackageName();
        File path = AppConfig.getAppContext().getFilesDir().getParentFile();
        String pathAbs = path.getAbsolutePath();
        if (pathAbs.contains("/Plugin/" + packageName + "/data/" + packageName)) {
            path = path.getParentFile().getParentFile();
        }
        return new File(path, "lib").getAbsolutePath();
    }

    /**
     * The directory is created on every call, and the trailing separator lets callers append names
     * directly.
     */
    public static String getPluginDir() {
        String dir = AppConfig.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

    public static String getPluginDir(int plugin) {
        String dir = getPluginDir() + getPluginTag(plugin) + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

    /**
     * Any id outside 0..3 throws IllegalArgumentException. This propagates out of
     * getPluginDir(int), getPluginTmpPath, downloadUpdateConfig and deleteOldPlugin.
     * parseUpdateConfig, downloadPluginZip and deleteTempPlugin catch it and return null or false
     * instead.
     */
    public static String getPluginTag(int plugin) {
        String s;
        switch ( plugin) {
            case 0:
                s = "live";
                break;
            case 1:
                s = "liveplay";
                break;
            case 2:
                s = "beauty";
                break;
            case 3:
                s = "record";
                break;
            default:
                throw new IllegalArgumentException();
        }
        return s;
    }

    /**
     * The version is both sent to the server and used to build the config key. Unknown ids fall
     * back to "1.0.0" instead of throwing.
     */
    public static String getPluginVersion(int plugin) {
        String s = "1.0.0";
        switch ( plugin) {
            case 0:
                s = "1.0.0";
                break;
            case 1:
                s = "1.0.0";
                break;
            case 2:
                s = "1.0.1";
                break;
            case 3:
                s = "1.0.0";
                break;
        }
        return s;
    }

    /**
     * The temp zip sits in the shared plugin dir, not the per-plugin one, so deleteOldPlugin
     * leaves it alone; for id 2 it is "<filesDir>/plugin/beauty.zip".
     */
    public static String getPluginTmpPath(int plugin) {
        return getPluginDir() +  getPluginTag(plugin) + ".zip";
    }

    /**
     * This blocks the calling thread on a synchronous request. It returns null when there is no
     * response or the body is not valid JSON.
     */
    public static JSONObject downloadUpdateConfig(int plugin) {
        Map<String, String> params = new HashMap<>();
        params.put("plugin", getPluginTag(plugin));
        params.put("plugin_version", getPluginVersion(plugin));
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Other.pluginConfig, params);
        JsonRequest request = new JsonRequest(url, null);
        HttpResponse response = HttpClient.addRequestSync(request);
        if (response != null) {
            try {
                return new JSONObject(response.getString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Expects {"data":{"<tag>_<version>":{"url","md5","files":[...],"rate"?}}}, so plugin 2 is
     * looked up under "beauty_1.0.1". A null responseJson or any missing required key yields null.
     */
    public static UpdatePluginConfig parseUpdateConfig(JSONObject responseJson, int plugin) {
        UpdatePluginConfig config = null;
        try {
            String version = getPluginVersion(plugin);
            JSONObject dataJson = responseJson.getJSONObject("data");
            JSONObject configJson = dataJson.getJSONObject(getPluginTag(plugin) + "_" + version);
            String url = configJson.getString("url").trim();
            String md5 = configJson.getString("md5");
            int rate = 100;
            if (configJson.has("rate")) {
                // rate stays 100 when the key is absent; if present but not numeric, optInt gives
                // 0.
                rate = configJson.optInt("rate");
            }
            List<String> files = new ArrayList<>();
            JSONArray fileJsonArray = configJson.getJSONArray("files");
            for (int i = 0; i < fileJsonArray.length(); i++) {
                files.add(fileJsonArray.getString(i));
            }
            config = new UpdatePluginConfig(url, md5, version, rate, files);
        } catch (Exception ignore) {

        }
        return config;
    }

    /**
     * Blocks while streaming the body to the temp path, and returns true only when the whole body
     * was written. The listener must be non-null because it is polled on every buffer.
     */
    public static boolean downloadPluginZip(int plugin, String url, PluginDownloadListener listener) {
        InputStream input = null;
        OutputStream output = null;
        try {
            InputStreamRequest request = new InputStreamRequest(url, null);
            HttpResponse response = HttpClient.addRequestSync(request);
            if (response == null) {
                return false;
            }
            long totalSize = response.getContentLength();
            // an unknown size (-1) is accepted, a known one must lie within the limits
            if (totalSize == -1 || (totalSize > MIN_PLUGIN_SIZE && totalSize <= MAX_PLUGIN_SIZE)) {
                File file = new File(getPluginTmpPath(plugin));
                // Any previous temp file is removed first, and the download is abandoned if it
                // cannot be removed.
                if (file.exists()) {
                    file.delete();
                    if (file.exists()) {
                        return false;
                    }
                } else {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                }
                file.createNewFile();
                output = new FileOutputStream(file);
                input = response.getByteStream();
                long currentSize = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                long lastTime = 0;
                while ((read = input.read(buffer)) != -1) {

                    // Cancellation is checked before each write, so a partial temp file may
                    // remain; the finally block still closes both streams.
                    if (listener.isCancelled()) {
                        return false;
                    }

                    output.write(buffer, 0, read);
                    currentSize += read;

                    long time = System.currentTimeMillis();
                    // lastTime starts at 0, so the first chunk always reports. After that,
                    // progress goes out about every 250 ms, plus once when a known-size download
                    // reaches its last byte.
                    if (Math.abs(time - lastTime) > 250 || totalSize == currentSize) {
                        lastTime = time;
                        int process = calcDownloadProcess(totalSize, currentSize);
                        listener.onProgress(process);
                    }
                }

                // With an unknown size, calcDownloadProcess reported 1 throughout, so progress
                // jumps straight to 95 here.
                if (totalSize == -1) {
                    // 如果未知文件大小，则设置为最大值
                    listener.onProgress(PROGRESS_DOWNLOAD_MAX);
                }

                output.flush();

                // close
                close(input);
                close(output);
                return true;
            }

        } catch (Exception ignore) {

        } finally {
            // close
            close(input);
            close(output);
        }
        // Reached when a known size falls outside the limits or an exception was swallowed.
        return false;
    }

    /**
     * The multiplication happens in long before the division, e.g. length 2,000,000 and download
     * 1,000,000 give 95 * 1,000,000 / 2,000,000 = 47. Non-positive lengths report 1.
     */
    private static int calcDownloadProcess(long length, long download) {
        if (length <= 0) {
            return 1;
        }
        return (int)(PROGRESS_DOWNLOAD_MAX * download / length);
    }

    private static void close(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignore) {
            }
        }
    }
    private static void close(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignore) {
            }
        }
    }
    /**
     * Compares newMd5 to the digest MD5.encryptMD5 returns for the file, ignoring case. A null
     * newMd5 or a failed digest ends up as false.
     */
    public static boolean checkFileMd5Same(String path, String newMd5) {
        boolean bret = false;
        try {
            File file = new File(path);
            String md5 = MD5.encryptMD5(file);
            if (newMd5.equalsIgnoreCase(md5)) {
                bret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bret;
    }

    /**
     * Removes the per-plugin directory and everything in it. It returns true when that worked or
     * nothing existed, and false if the path is a plain file.
     */
    public static boolean deleteOldPlugin(int plugin) {
        boolean isDelete = false;
        // getPluginDir(plugin) creates the directory before the existence check.
        String dirPath = getPluginDir(plugin);
        File file = new File(dirPath);
        if (file.exists()) {
            if (file.isDirectory()) {
                isDelete = deleteRecursive(file);
            }
        } else {
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * Children are deleted depth-first and their results ignored, so the return value only reports
     * whether the top item went away, which fails if any child remained.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        return fileOrDirectory.delete();
    }

    /**
     * unzipPath is joined directly with entry names, so it must end with a separator. Each file is
     * written to "<name>.tmp" and renamed over its target, so an interrupted entry leaves only the
     * .tmp. Each extracted path relative to unzipPath is appended to files. The method returns
     * false on any error, and earlier entries may already be in place.
     */
    public static boolean unzipPlayerPluginFile(final PluginDownloadListener listener, final String zipPath, final String unzipPath, final List<String> files) {
        FileInputStream fileIn = null;
        ZipInputStream zipIn = null;
        FileOutputStream tmpOut = null;

        // Extraction progress picks up where the download scale ends.
        int process=PROGRESS_DOWNLOAD_MAX;
        listener.onProgress(process);

        File file=new File(zipPath);
        File folder=new File(unzipPath);
        if(!folder.exists()){
            folder.mkdirs();
        }

        byte buf[] = new byte[BUFFER_SIZE];
        try {
            fileIn = new FileInputStream(file);
            zipIn=new ZipInputStream(fileIn);
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                // skip entries that would escape the target directory
                if (!isInsideDir(unzipPath, new File(unzipPath + entry.getName())))
                    continue;
                if (entry.isDirectory()) {
                    File fout = new File(unzipPath + entry.getName());
                    if (!fout.exists()) {
                        com.qihoo.livecloud.tools.Logger.d("DownloadPluginHelper", "unzip dir name is " + unzipPath + entry.getName());
                        fout.mkdirs();
                    }
                } else {
                    File tmpFile = new File(unzipPath + entry.getName() + ".tmp");
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    // Parent directories are created here because a zip can list files without
                    // separate directory entries.
                    tmpFile.getParentFile().mkdirs();
                    tmpOut = new FileOutputStream(tmpFile.getAbsolutePath());
                    com.qihoo.livecloud.tools.Logger.d("DownloadPluginHelper", "unzip file name is " + unzipPath + entry.getName());

                    int count;
                    while ((count = zipIn.read(buf, 0, BUFFER_SIZE)) != -1) {
                        tmpOut.write(buf, 0, count);
                    }

                    tmpOut.flush();
                    tmpOut.close();
                    // Nulling tmpOut keeps the finally block from closing an already closed
                    // stream.
                    tmpOut = null;

                    zipIn.closeEntry();

                    File outFile = new File(unzipPath + entry.getName());
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    if (!tmpFile.renameTo(outFile)) {
                        throw new IOException("rename failed");
                    }

                    String outAbsPath = outFile.getAbsolutePath();
                    // Taking the name relative to unzipPath relies on the absolute path starting
                    // with unzipPath, e.g. "/d/plugin/live/" with entry "lib/a.so" gives
                    // "lib/a.so".
                    String outName = outAbsPath.substring(unzipPath.length());
                    files.add(outName);
                    // Files one to four report 96, 97, 98 and 99, and from the fifth on, 100 or
                    // more is held at 99.
                    process++;
                    listener.onProgress(process < 100 ? process : 99);
                }
            }

            return true;
        } catch (Exception e) {
            com.qihoo.livecloud.tools.Logger.e("DownloadPluginHelper", "Unzip player plugin file, " + e.getMessage());
        } finally {
            close(fileIn);
            close(zipIn);
            close(tmpOut);
        }
        return false;
    }

    /**
     * Canonical paths resolve ".." and symlinks. Requiring base plus a separator stops "/a/b" from
     * matching a sibling like "/a/bc".
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    public static boolean checkZipFilesSame(List<String> zip, List<String> config) {
        return true;
    }

    /**
     * Returns true if the temp zip was deleted or absent, and false if the path is a directory or
     * deletion failed.
     */
    public static boolean deleteTempPlugin(int plugin) {
        boolean isDelete = false;
        String tmpPath = getPluginTmpPath(plugin);
        File tmpFile = new File(tmpPath);
        if (tmpFile.exists()) {
            if (tmpFile.isFile()) {
                isDelete = tmpFile.delete();
            }
        } else {
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * Holds one parsed config entry; files is the list built by parseUpdateConfig, and rate
     * defaults to 100 when the server omits it.
     */
    public static class UpdatePluginConfig {
        public String url;
        public String md5;
        public String version;
        public int rate;
        public List<String> files;
        public UpdatePluginConfig(String url, String md5, String version, int rate, List<String> files) {
            this.url = url;
            this.md5 = md5;
            this.version = version;
            this.rate = rate;
            this.files = files;
        }
    }
}
