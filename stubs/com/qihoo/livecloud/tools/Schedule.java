/*
 * Stand-in for the live cloud scheduling server: answers at once on the
 * caller's thread with placeholder addresses and a new stream name made
 * from the session id.
 */
package com.qihoo.livecloud.tools;

import android.text.TextUtils;
import android.util.Log;

public class Schedule {

    public static void scheduleDoscheduling(String sid, String url, int a, int b, String c, String d,
            int e, int proto, String ssn, String pkSn, String sign, ScheduleCallBack callback) {
        Log.i("Schedule", "scheduleDoscheduling sid=" + sid + " url=" + url + " proto=" + proto
                + " ssn=" + ssn + " pkSn=" + pkSn);
        if (TextUtils.isEmpty(sid)) {
            callback.scheduleState(1, sid, null);
            return;
        }
        // A guest asking for room ssn still gets its own new stream name.
        String sn = "sn_" + sid;
        ServerAddrs addrs = new ServerAddrs("aes_" + sid, "unityrtc", "local", "127.0.0.1", sn, sign);
        callback.scheduleState(4, sid, addrs);
    }
}
