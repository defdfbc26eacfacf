/*
 * Wraps the app's default SharedPreferences and a set of small timestamp files. Ints and longs are
 * written as decimal strings and read back by parsing. If the stored value is not a string,
 * getString throws and the reader falls back to the typed getter. Timestamps are decimal text in
 * private files or assets named key plus ".timestamp", and read as 0 when missing or unreadable.
 * The remaining helpers build fixed keys (TaskId_, TaskTime_, hw_exception, key_new_comer) on
 * these getters and setters, and a few return constants.
 */
package com.com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.plugin.AppConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * use the lib of Preference
 */
public class PreferenceManager {

    public static final boolean DEBUG = true;
    public static final String KEY_NEW_COMER = "key_new_comer";
    public static final String SETTING_GIFT_CAPTURE_SWITCH = "setting_gift_capture_switch";

    /**
     * Appended to a key to form a file name, for example "cfg" becomes "cfg.timestamp".
     */
    private static final String TIMESTAMP_EXT = ".timestamp";
    private static JSONObject watchRecordScreenVideoConfig;

    /**
     * Example: a stored "42" gives 42 and "abc" gives defaultValue. A value written with putInt
     * makes getString throw ClassCastException, so the outer catch reads it with getInt.
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        try {
            String s = pref.getString(key, null);
            if (s == null) {
                return defaultValue;
            }
            try {
                return Integer.valueOf(s);
            } catch (NumberFormatException nm) {
            }
            return defaultValue;
        } catch (Exception e) {
            try {
                return pref.getInt(key, defaultValue);
            } catch (Exception en) {
                return defaultValue;
            }
        }
    }

    /**
     * Same string-first scheme as getInt, but the fallback getLong is unguarded, so a value of
     * some third type throws to the caller.
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        try {
            String temp = pref.getString(key, null);
            if (temp == null) {
                return defaultValue;
            }
            try {
                return Long.valueOf(temp);
            } catch (NumberFormatException nm) {
                nm.printStackTrace();
            }
            return defaultValue;
        } catch (Exception e) {
            return pref.getLong(key, defaultValue);
        }
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        try {
            // Stored as text, so 12345 becomes "12345", which the string path of getLong parses
            // back.
            edit.putString(key, String.valueOf(value));
        } catch (Exception e) {
            edit.putLong(key, value);
        }
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        edit.apply();
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        try {
            edit.putString(key, String.valueOf(value));
        } catch (Exception e) {
            edit.putInt(key, value);
        }
        edit.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        return pref.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static String getString(String key) {
        SharedPreferences pref = getSharedPreferences();
        // A missing key yields "" rather than null.
        return pref.getString(key, "");
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putString(key, value);
        edit.apply();
    }


    public static void clearItem(String key) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.remove(key);
        edit.apply();
    }


    /**
     * Looked up from the application context on every call, so every method here shares one
     * preferences file.
     */
    public static SharedPreferences getSharedPreferences() {
        return android.preference.PreferenceManager
                .getDefaultSharedPreferences(AppConfig.getAppContext());
    }

    // 设置记录文件的时间戳
    public static void setFileTimestamp(String key, long timeStamp) {
        // MODE_PRIVATE replaces any existing file; writeBytes writes one byte per character, which
        // is plain ASCII for the digits of a long. On an IOException the stack trace is printed
        // and nothing is reported to the caller.
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            fos = AppConfig.getAppContext().openFileOutput(key + TIMESTAMP_EXT, Context.MODE_PRIVATE);
            dos = new DataOutputStream(fos);
            dos.writeBytes(String.valueOf(timeStamp));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static long getFileTimestamp(String key) {
        FileInputStream fis = null;
        try {
            // A missing file throws here and is swallowed, so the result is 0.
            fis = AppConfig.getAppContext().openFileInput(key + TIMESTAMP_EXT);
        } catch (Exception e) {
        }
        return fis != null ? getTimestampFromStream(fis) : 0;
    }

    // 读取bundle目录下assets资源的时间戳
    public static long getBundleTimestamp(Context context, String key) {
        // Reads the same format as getFileTimestamp, but from a file packaged in the app's assets.
        InputStream is = null;
        try {
            is = context.getAssets().open(key + TIMESTAMP_EXT);
        } catch (Exception e) {
        }
        return is != null ? getTimestampFromStream(is) : 0;
    }

    /**
     * readLine reads up to a newline or end of stream, so "12345" with no newline parses to 12345.
     * An empty stream gives null, which parseLong rejects, so the result is 0. Both streams are
     * closed in every case.
     */
    private static long getTimestampFromStream(InputStream is) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(is);
            String value = dis.readLine();
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;// 返回无效的时间
    }


    /**
     * Example: unset or "" gives true, "1" gives true, "0" or "2" gives false, and non-numeric
     * text gives true.
     */
    public static boolean getConfigState(String appKey) {
        String qos = getString(appKey);
        if (TextUtils.isEmpty(qos)) {
            return true;
        } else {
            try {
                int isopen = Integer.parseInt(qos);
                if (isopen == 1) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return true;
            }
        }
    }



    public static boolean getIsNewComer() {
        return getBoolean(KEY_NEW_COMER, false);
    }

    public static void setIsNewComer(boolean isNewComer) {
        setBoolean(KEY_NEW_COMER, isNewComer);
    }

    public static boolean getPrivilegeSwitch() {
        return false;
    }

    /**
     * Task 7 uses key "TaskId_7"; a missing ticket yields "".
     */
    public static String getTaskTicketByTaskId(int TaskId) {
        return getString("TaskId_" + TaskId);
    }

    public static void setTaskTicketByTaskId(int TaskId, String strTaskTicket) {
        setString("TaskId_" + TaskId, strTaskTicket);
    }

    /**
     * Example: with stored 100, ServerTime 100 gives false and 101 gives true. An unset task
     * defaults to 0, so any positive server time allows it.
     */
    public static boolean isCanExecTaskByTaskId(int TaskId, long ServerTime) {
        long ret = getLong("TaskTime_" + TaskId, 0);
        if (ServerTime > ret)
            return true;
        else
            return false;
    }

    /**
     * Written as a string through setLong, so getLong reads it through its string path.
     */
    public static void setNextStartTimeByTaskId(int TaskId, long NextExecTime) {
        setLong("TaskTime_" + TaskId, NextExecTime);
    }

    public static boolean getNewLevelIconSwitch() {
        return true;
    }

    public static void SetHWException(boolean bHWException) {
        setBoolean("hw_exception", bHWException);
    }

    public static boolean GetHWException() {
        return getBoolean("hw_exception", false);
    }

    /**
     * A fixed level of 8, not read from preferences.
     */
    public static int getGoldBorderMinBadgeLevelNum() {
        int min_level = 8;
        return min_level;
    }

}
