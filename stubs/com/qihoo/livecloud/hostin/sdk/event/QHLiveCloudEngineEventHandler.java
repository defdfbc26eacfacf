/*
 * Stand-in for the live-cloud engine's event handler: the events that the engine reports.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public abstract class QHLiveCloudEngineEventHandler {

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onError(int err) {
    }

    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public static class RtcStats {
    }
}
