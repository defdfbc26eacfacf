/*
 * Stand-in for the live-cloud engine's scheduling result callback.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHLiveCloudPrepareCallBack {
    void scheduleCallback(int errCode, String sn, String reason);
}
