package com.qihoo.unityrtc.controller;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

/**
 * Engine events that HostInCallback passes on to the host and guest controllers.
 */
public interface HostInCallBackEvent {

    /**
     * Called on the engine's thread, not on the main thread.
     */
    void onJoinChannelSuccess(String channel, String uid, int elapsed);

    void onError(int err);

    void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed);

    void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats);

    /**
     * reason comes unchanged from the engine.
     */
    void onUserOffline(String uid, int reason);

    void onConnectionLost();

    void onUserJoined(String uid, int elapsed);
}
