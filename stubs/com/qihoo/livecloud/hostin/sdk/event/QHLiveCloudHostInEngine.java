/*
 * Stand-in for the live-cloud host-in engine, which would send and receive audio and video through
 * the live-cloud servers. It keeps and logs the settings it is given and reports joins and leaves to
 * its event handler. What the far side of the network and the camera would send, the example and
 * the tests give through deliverRemoteFrame and deliverLocalFrame.
 */
package com.qihoo.livecloud.hostin.sdk.event;

import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QHLiveCloudHostInEngine {
    private static final String TAG = "QHLiveCloudHostInEngine";

    private final QHLiveCloudEngineEventHandler handler;
    private final Map<String, QHExternalRenderCallback> remoteRenders = new ConcurrentHashMap<>();
    private volatile QHLocalVideoRenderCallback localRender;
    private volatile boolean previewing;

    public QHLiveCloudHostInEngine(QHLiveCloudEngineEventHandler handler) {
        this.handler = handler;
    }

    private void log(String call) {
        Log.i(TAG, call);
    }

    public void setChannelProfile(int profile) {
        log("setChannelProfile " + profile);
    }

    public void enableVideo() {
        log("enableVideo");
    }

    public void setLogFile(String path) {
        log("setLogFile " + path);
    }

    public void enableDualStreamMode(boolean enabled) {
        log("enableDualStreamMode " + enabled);
    }

    public void useHardwareEncoder(boolean use) {
        log("useHardwareEncoder " + use);
    }

    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
        log("setVideoProfile " + profile + " " + swapWidthAndHeight);
    }

    public void setClientRole(int role) {
        log("setClientRole " + role);
    }

    public void startPreview() {
        previewing = true;
        log("startPreview");
    }

    public void stopPreview() {
        previewing = false;
        log("stopPreview");
    }

    public void muteLocalAudioStream(boolean mute) {
        log("muteLocalAudioStream " + mute);
    }

    public void muteLocalVideoStream(boolean mute) {
        log("muteLocalVideoStream " + mute);
    }

    public void setEnableSpeakerphone(boolean enabled) {
        log("setEnableSpeakerphone " + enabled);
    }

    public void setPreferHeadset(boolean prefer) {
        log("setPreferHeadset " + prefer);
    }

    /**
     * Returns a negative code for an empty channel or uid; else reports the join to the handler.
     */
    public int joinChannel(String channel, String uid, int mode) {
        log("joinChannel " + channel + " " + uid + " " + mode);
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(uid)) {
            return -2;
        }
        handler.onJoinChannelSuccess(channel, uid, 0);
        return 0;
    }

    public void leaveChannel() {
        log("leaveChannel");
        handler.onLeaveChannel(new QHLiveCloudEngineEventHandler.RtcStats());
    }

    public void setRemoteVideoExternalRender(String uid, String sn, QHExternalRenderCallback callback) {
        log("setRemoteVideoExternalRender " + uid + " " + sn);
        remoteRenders.put(uid, callback);
    }

    public void removeRemoteVideo(String sn, String uid) {
        log("removeRemoteVideo " + sn + " " + uid);
        if (uid != null) {
            remoteRenders.remove(uid);
        }
    }

    public void setLocalVideoExternalRender(QHLocalVideoRenderCallback callback) {
        log("setLocalVideoExternalRender");
        localRender = callback;
    }

    public void destroy() {
        log("destroy");
        remoteRenders.clear();
        localRender = null;
        previewing = false;
    }

    /**
     * A decoded frame of uid, handed to its render callback as a decoder does. Returns whether the
     * callback took it.
     */
    public boolean deliverRemoteFrame(String uid, byte[] frame, int width, int height) {
        QHExternalRenderCallback callback = remoteRenders.get(uid);
        if (callback == null) {
            return false;
        }
        int index = callback.dequeueInputBuffer(width, height, width);
        ByteBuffer buffer = index < 0 ? null : callback.getInputBuffer(index);
        if (buffer != null) {
            buffer.clear();
            buffer.put(frame, 0, Math.min(frame.length, buffer.remaining()));
        }
        callback.queueInputBuffer(index, uid, width, height, width);
        return buffer != null;
    }

    /**
     * A camera frame, handed to the local render callback while preview is on. Returns whether it
     * was handed on.
     */
    public boolean deliverLocalFrame(byte[] frame, int width, int height) {
        QHLocalVideoRenderCallback callback = localRender;
        if (!previewing || callback == null) {
            return false;
        }
        callback.onFrameAvailable(frame, width, height);
        return true;
    }
}
