package com.qihoo.unityrtc;

/**
 * Room results that the host and guest controllers report; UnityRTCImp sends each to Unity.
 */
public interface UnityRTCCallback {

    /**
     * roomid is the sn that Unity later passes to joinRoom.
     */
    void onCreateSuccess(String roomid);

    void onCreateError(String error);

    void onJoinSuccess(String stream);

    void onJoinError(String error);

    void onConnectionLost(String error);

    void onErrorInfo(String error);

    void onUserOffline(String streamid, int reason);
}
