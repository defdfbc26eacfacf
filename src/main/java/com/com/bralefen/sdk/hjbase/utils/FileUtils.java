package com.com.bralefen.sdk.hjbase.utils;

import java.io.File;

public class FileUtils {

    /**
     * Makes the directory and its parents when missing.
     */
    public static void createDir(String path) {
        File dir = new File(path);
        // A path that already exists, even as a plain file, is left untouched.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
