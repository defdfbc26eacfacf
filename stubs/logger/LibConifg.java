/*
 * Stand-in for the logging library's LibConifg: gives the default log
 * directory under external storage.
 */
package logger;

import android.os.Environment;

import java.io.File;

public class LibConifg {

    public static String getLogDefaultDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "unityrtc";
    }
}
