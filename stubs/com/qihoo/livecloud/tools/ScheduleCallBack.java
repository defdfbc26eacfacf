/*
 * Stand-in for the live cloud tools' ScheduleCallBack: receives the result
 * of a scheduling request.
 */
package com.qihoo.livecloud.tools;

public interface ScheduleCallBack {

    void scheduleState(int evt, String sid, ServerAddrs addrs);
}
