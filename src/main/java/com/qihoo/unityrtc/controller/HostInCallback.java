/*
 * Hands each engine event to every registered HostInCallBackEvent listener through one shared
 * instance. Controllers join with addCallBack and leave with removeCallBack, while the engine
 * calls the overridden handlers. Each handler loops over the listeners in the order they were
 * registered and passes the arguments on unchanged.
 */
package com.qihoo.unityrtc.controller;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's one event handler: passes each event on to every registered controller. Events come
 * on the engine's thread while controllers add and remove themselves.
 */
public class HostInCallback extends QHLiveCloudEngineEventHandler {
    private static final HostInCallback instance = new HostInCallback();

    /**
     * A loop walks a snapshot taken when it starts. A listener added or removed during a dispatch
     * is affected only from the next event on, and no ConcurrentModificationException can occur.
     */
    private final CopyOnWriteArrayList<HostInCallBackEvent> callBacks = new CopyOnWriteArrayList<>();

    private HostInCallback() {
    }

    public static HostInCallback getInstance() {
        return instance;
    }

    public void addCallBack(HostInCallBackEvent callBack) {
        // addIfAbsent keeps one listener from being registered twice, which would make it get
        // every event twice.
        callBacks.addIfAbsent(callBack);
    }

    public void removeCallBack(HostInCallBackEvent callBack) {
        callBacks.remove(callBack);
    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
        // Listeners run one after another on the calling thread, so an exception from one stops
        // delivery to those after it.
        for (HostInCallBackEvent callBack : callBacks) {
            callBack.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onError(int err) {
        for (HostInCallBackEvent callBack : callBacks) {
            callBack.onError(err);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
        for (HostInCallBackEvent callBack : callBacks) {
            callBack.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (HostInCallBackEvent callBack : callBacks) {
            callBack.onLeaveChannel(stats);
        }
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        for (HostInCallBackEvent callBack : callBacks) {
            callBack.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onConnectionLost() {
        for (HostInCallBackEvent callBack : callBacks) {
            callBack.onConnectionLost();
        }
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        for (HostInCallBackEvent callBack : callBacks) {
            callBack.onUserJoined(uid, elapsed);
        }
    }
}
