/*
 * Stand-in for the logging library's XLog: a small working replacement that
 * sends every call to android.util.Log and, once initialized, also appends
 * lines to a log file.
 */
package logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class XLog {

    public static class LogOptions {
        public String logFileName;
        public int logLevel;
        public boolean honorVerbose;
    }

    private static File logFile;
    private static int logLevel;

    public static synchronized void initialize(String dir, LogOptions options) {
        File d = new File(dir);
        d.mkdirs();
        String name = options != null && options.logFileName != null ? options.logFileName : "log.txt";
        logFile = new File(d, name);
        logLevel = options != null ? options.logLevel : 0;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void error(String tag, Throwable e) {
        StringWriter sw = new StringWriter();
        if (e != null) {
            e.printStackTrace(new PrintWriter(sw));
        }
        String trace = sw.toString();
        Log.e(tag, trace);
        write(Log.ERROR, "E", tag, trace);
    }

    public static void removeDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    removeDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    private static synchronized void write(int priority, String level, String tag, String msg) {
        if (logFile == null || priority < logLevel) {
            return;
        }
        Writer w = null;
        try {
            w = new FileWriter(logFile, true);
            w.write(level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // logging must never fail the caller
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
        }
    }
}
