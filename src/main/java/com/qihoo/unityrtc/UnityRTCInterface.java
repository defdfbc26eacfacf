/*
 * Exposes the RTC functions to Unity through a lazily created singleton that forwards each call to
 * one UnityRTCImp, so room state lives in that object for the life of the process. Most methods
 * pass arguments and results through unchanged, some adding a debug log. startPullAudioStream maps
 * to pullAudioStream and isSupportFaceu to isSupportFaceU. The static initSDK is separate from
 * getInstance and from room state.
 */
package com.qihoo.unityrtc;

import android.app.Application;

import com.qihoo.UnityBridgeSDK;

import logger.XLog;

public class UnityRTCInterface {
    private static UnityRTCInterface instance = null;

    private UnityRTCImp uRtc;

    /**
     * Initialises the shared bridge SDK with the Application; it touches neither the singleton nor
     * any room.
     */
    public static void initSDK(Application application) {
        UnityBridgeSDK.getInstance().init(application);
    }

    /**
     * Creates the instance on the first call; its UnityRTCImp holds no controller until createRoom
     * or joinRoom.
     */
    public static UnityRTCInterface getInstance() {
        if (instance == null) {
            instance = new UnityRTCInterface();
        }
        return instance;
    }

    private UnityRTCInterface() {
        uRtc = new UnityRTCImp();
    }


    public int createRoom(String uid, String sign) {
        return uRtc.createRoom(uid, sign);
    }

    public int joinRoom(String roomid, String uid, String sign) {
        return uRtc.joinRoom(roomid, uid, sign);
    }

    public int leaveRoom() {
        return uRtc.leaveRoom();
    }

    public int preConvertUser(String uid, String sn) {
        return uRtc.preConvertUser(uid, sn);
    }

    public int convertUser(String uid, String sn, boolean showVideo) {
        return uRtc.convertUser(uid, sn,showVideo);
    }

    public void closeMic() {
        uRtc.closeMic();
    }

    public boolean hasAvailableFrame() {
        return uRtc.hasAvailableFrame();
    }

    public byte[] getTextureData() {
        return uRtc.getTextureData();
    }

    public void recycleTextureData() {
        uRtc.recycleTextureData();
    }

    public int getRemoteWidth() {
        return uRtc.getRemoteWidth();
    }

    public int getRemoteHeight() {
        return uRtc.getRemoteHeight();
    }

    public int getLocalWidth() {
        return uRtc.getLocalWidth();
    }

    public int getLocalHeight() {
        return uRtc.getLocalHeight();
    }

    public void startPreview() {
        uRtc.startPreview();
    }

    public void stopPreview() {
        uRtc.stopPreview();
    }

    public int muteLocalAudioStream(boolean mute) {
        return uRtc.muteLocalAudioStream(mute);
    }

    /**
     * Returns -1 for an empty uid or sn, or when no room is active.
     */
    public int startPullAudioStream(String uid, String sn) {
        return uRtc.pullAudioStream(uid, sn);
    }

    public int stopPullAudioStream(String uid, String sn) {
        return uRtc.stopPullAudioStream(uid, sn);
    }

    public int openFaceu(String faceuid) {
        XLog.debug("Morgan", "openFaceu faceid=" + faceuid);
        return uRtc.openFaceu(faceuid);
    }

    /**
     * Synchronized on the singleton, so two callers of this overload cannot interleave the
     * flag-off, controller call and flag-on steps; the other methods, including stopFaceu, are not
     * synchronized.
     */
    public synchronized int openFaceu(String faceuid, String path) {
        XLog.debug("Morgan", "openFaceu faceid=" + faceuid + " path=" + path);
        return uRtc.openFaceu(faceuid, path);
    }

    public int stopFaceu() {
        XLog.debug("Morgan", "stopFaceu");
        return uRtc.stopFaceu();
    }

    /**
     * Always returns 0, since the call below ignores isopen.
     */
    public int openBeauty(boolean isopen) {
        XLog.debug("Morgan", "openBeauty open=" + isopen);
        return uRtc.openBeauty(isopen);
    }

    public boolean isSupportBeauty() {
        XLog.debug("Morgan", "isSupportBeauty");
        return uRtc.isSupportBeauty();
    }

    public boolean isSupportFaceu() {
        XLog.debug("Morgan", "isSupportFaceu");
        return uRtc.isSupportFaceU();
    }

}
