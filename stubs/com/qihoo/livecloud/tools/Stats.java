/*
 * Stand-in for the live cloud stats server client: every call only logs its
 * name and arguments.
 */
package com.qihoo.livecloud.tools;

import android.util.Log;

public class Stats {

    private static final String TAG = "Stats";

    public static void coreOnAppStart(String bid, String ver, String mid, String url) {
        Log.i(TAG, "coreOnAppStart bid=" + bid + " ver=" + ver + " mid=" + mid + " url=" + url);
    }

    public static void notifyAppStart(String bid, String ver, String osVer, String mid, String url) {
        Log.i(TAG, "notifyAppStart bid=" + bid + " ver=" + ver + " osVer=" + osVer + " mid=" + mid
                + " url=" + url);
    }

    public static void userStart(String sid, String uid, String cid, String net, String sn) {
        Log.i(TAG, "userStart sid=" + sid + " uid=" + uid + " cid=" + cid + " net=" + net + " sn=" + sn);
    }

    public static void userStop(String sid) {
        Log.i(TAG, "userStop sid=" + sid);
    }
}
