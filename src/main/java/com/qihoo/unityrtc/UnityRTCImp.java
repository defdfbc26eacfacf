/*
 * Adapts the Unity game's RTC calls to a single room controller and reports controller events back
 * to the Unity object GameMain through UnitySendMessage. createRoom installs a host controller,
 * and joinRoom installs a guest controller or reuses the current one. leaveRoom drops the
 * controller, after which most methods do nothing and return 0, false, null or -1. Most integer
 * results use 0 for success and -1 for empty arguments or no active room. The face-effect methods
 * also switch the shared useFaceu flag in BasicConfig.
 */
package com.qihoo.unityrtc;

import android.os.Build;
import android.text.TextUtils;

import com.qihoo.livecloud.tools.CodecConfig;
import com.qihoo.unityrtc.controller.GuestInController;
import com.qihoo.unityrtc.controller.HostInController;
import com.unity3d.player.UnityPlayer;

import logger.XLog;

public class UnityRTCImp {
    /**
     * Null until createRoom or joinRoom succeeds, and again after leaveRoom; its concrete class
     * decides what joinRoom does.
     */
    private IUserEnter userController;//控制所有接口

    /**
     * Each event is forwarded to GameMain under a method of the same name, with the room id,
     * stream or error text as the message; onUserOffline is the one case that filters.
     */
    private UnityRTCCallback callback = new UnityRTCCallback() {
        @Override
        public void onCreateSuccess(final String roomid) {
            XLog.debug("Morgan", "onCreateSuccess");
            UnityPlayer.UnitySendMessage("GameMain", "onCreateSuccess", roomid);
        }

        @Override
        public void onCreateError(String error) {
            XLog.debug("Morgan", "onCreateError");
            UnityPlayer.UnitySendMessage("GameMain", "onCreateError", error);
        }

        @Override
        public void onJoinSuccess(String stream) {
            XLog.debug("Morgan", "onJoinSuccess");
            UnityPlayer.UnitySendMessage("GameMain", "onJoinSuccess", stream);
        }

        @Override
        public void onJoinError(String error) {
            XLog.debug("Morgan", "onJoinError");
            UnityPlayer.UnitySendMessage("GameMain", "onJoinError", error);
        }

        @Override
        public void onConnectionLost(String error) {
            XLog.debug("Morgan", "onConnectionLost");
            UnityPlayer.UnitySendMessage("GameMain", "onConnectionLost", error);
        }

        @Override
        public void onErrorInfo(String error) {
            XLog.debug("Morgan", "onErrorInfo " + error);
            UnityPlayer.UnitySendMessage("GameMain", "onErrorInfo", error);
        }

        @Override
        public void onUserOffline(final String streamid, final int reason) {
            XLog.debug("Morgan", "onUserOffline uid=" + streamid + " reason=" + reason);
            // Reason 0 sends nothing, reason 1 is sent as onUserOfflinePassive, and any other
            // reason is only logged.
            if (reason == 0) {
            } else if (1 == reason) {
                UnityPlayer.UnitySendMessage("GameMain", "onUserOfflinePassive", streamid);
            }
        }
    };

    public int createRoom(final String uid, final String sign) {
        XLog.debug("Morgan", "createRoom uid:" + uid);
        // An empty uid or sign returns -1 and leaves any current controller untouched.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sign)) {
            return -1;
        }
        // A current controller is replaced without calling leave on it; the callback is attached
        // before init so the new controller has it from the start.
        userController = new HostInController();
        userController.setRtcCallback(callback);
        userController.init(uid, sign);
        return 0;
    }

    /**
     * With no controller, this builds a guest controller for roomid, attaches the callback and
     * inits it. A current guest controller is re-initialised with the new uid and sign but keeps
     * the roomid it was built with. A host controller only joins its channel, so uid and sign are
     * checked but not used. For example, createRoom("a","s") followed by joinRoom("r","a","s")
     * calls joinChannel and ignores "r".
     */
    public int joinRoom(final String roomid, final String uid, final String sign) {
        XLog.debug("Morgan", "joinRoom uid:" + uid + " roomid:" + roomid);

        if (TextUtils.isEmpty(roomid) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(sign)) {
            return -1;
        }

        if (userController == null) {
            userController = new GuestInController(roomid);
            userController.setRtcCallback(callback);
            userController.init(uid, sign);
        } else if (userController instanceof GuestInController) {
            userController.init(uid, sign);
        } else if (userController instanceof HostInController) {
            userController.joinChannel();
        }

        return 0;
    }

    /**
     * Clearing the field after leave makes the next createRoom or joinRoom start with a fresh
     * controller; with no room active it returns -1.
     */
    public int leaveRoom() {
        XLog.debug("Morgan", "leaveRoom");
        if (null != userController) {
            userController.leave();
            userController = null;
            return 0;
        } else {
            return -1;
        }

    }

    /**
     * Logs the call and returns -1 whatever the arguments; the controller is not called.
     */
    public int preConvertUser(String uid, String sn) {
        XLog.debug("Morgan", "preConvertUser uid:" + uid + " sn:" + sn);
        if (!TextUtils.isEmpty(uid) && null != userController) {
        }
        return -1;
    }

    /**
     * Returns -1 for an empty uid or when no room is active, otherwise 0.
     */
    public int convertUser(final String uid, final String sn, boolean showVideo) {
        XLog.debug("Morgan", "ConvertUser uid:" + uid + " sn:" + sn);
        if (!TextUtils.isEmpty(uid)) {
            if (null != userController) {
                // Only uid is checked, so sn may be empty or null when it reaches the controller.
                userController.convertUser(uid, sn, showVideo);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
        return 0;
    }

    public void closeMic() {
        XLog.debug("Morgan", "closeMic");
        // Does nothing when no room is active.
        if (userController != null) {
            userController.closeSay();
        }
    }


    /**
     * Returns null with no controller, and an empty array when the controller has no frame yet, so
     * callers can tell "no room" from "no frame yet".
     */
    public byte[] getTextureData() {
        byte[] vbuffer = null;
        if (userController != null) {
            vbuffer = userController.getBufferAvailable();
            if (vbuffer == null) //此时还没有数据，返回0长度的byte[]
            {
                vbuffer = new byte[0];
            }
        }
        return vbuffer;
    }

    /**
     * Hands the current buffer back to the controller; this does nothing without a room.
     */
    public void recycleTextureData() {
        if (userController != null) {
            userController.recycleBufferAvailable();
        }
    }

    /**
     * This and the three size getters below return 0 while no room is active, otherwise the
     * controller's value.
     */
    public int getRemoteWidth() {
        int width = 0;
        if (userController != null) {
            width = userController.getRemoteWidth();
        }
        return width;
    }

    public int getRemoteHeight() {
        int height = 0;
        if (userController != null) {
            height = userController.getRemoteHeight();
        }

        return height;
    }

    public int getLocalWidth() {
        int width = 0;
        if (userController != null) {
            width = userController.getLocalWidth();
        }
        return width;
    }

    public int getLocalHeight() {
        int height = 0;
        if (userController != null) {
            height = userController.getLocalHeight();
        }

        return height;
    }

    /**
     * False when no room is active.
     */
    public boolean hasAvailableFrame() {
        boolean hasdata = false;
        if (userController != null) {
            hasdata = userController.hasAvailableFrame();
        }
        return hasdata;
    }

    /**
     * Preview calls are ignored, and not logged, while no room is active.
     */
    public void startPreview() {
        if (userController != null) {
            XLog.debug("Morgan", "startPreview");
            userController.startPreview();
        }
    }

    public void stopPreview() {
        if (userController != null) {
            XLog.debug("Morgan", "stopPreview");
            userController.stopPreview();
        }
    }

    /**
     * Returns -1 with no controller; otherwise the flag is passed on unchanged and the result is
     * 0.
     */
    public int muteLocalAudioStream(boolean mute) {
        int ret = 0;
        XLog.debug("Morgan", "muteLocalAudioStream " + mute);
        if (userController != null) {
            userController.muteAudioStream(mute);
        } else {
            ret = -1;
        }

        return ret;
    }

    public int pullAudioStream(String uid, String sn) {
        int ret = 0;
        XLog.debug("Morgan", "pullAudioStream uid " + uid + " sn " + sn);
        // Both uid and sn must be non-empty and a room must be active, or the result is -1;
        // stopPullAudioStream below follows the same rules.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sn)) {
            if (userController != null) {
                userController.pullAudioStream(uid, sn);
            } else {
                ret = -1;
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    public int stopPullAudioStream(String uid, String sn) {
        int ret = 0;
        XLog.debug("Morgan", "stopPullAudioStream uid " + uid + " sn " + sn);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sn)) {
            if (userController != null) {
                userController.stopPullAudioStream(uid, sn);
            } else {
                ret = -1;
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Only checks the id and sets the shared flag without calling the controller, so any non-empty
     * id returns 0 even with no room active.
     */
    public int openFaceu(String faceuid) {
        int ret = 0;
        if (TextUtils.isEmpty(faceuid)) {
            ret = -1;
        } else {
            BasicConfig.getInstance().setUseFaceu(true);
        }
        return ret;
    }

    public int openFaceu(String faceuid, String path) {
        int ret = 0;
        if (TextUtils.isEmpty(faceuid) || TextUtils.isEmpty(path)) {
            ret = -1;
        } else {
            BasicConfig.getInstance().setUseFaceu(false);
            if (userController != null) {
                userController.openFaceu(faceuid, path);
            }
            BasicConfig.getInstance().setUseFaceu(true);
        }
        return ret;
    }

    /**
     * Clears the flag before stopping the controller's effect and returns 0 in every case.
     */
    public int stopFaceu() {
        BasicConfig.getInstance().setUseFaceu(false);
        if (userController != null) {
            userController.stopFaceu();
        }
        return 0;
    }


    /**
     * Ignores its argument and returns 0.
     */
    public int openBeauty(boolean isopen) {
        return 0;
    }

    public boolean isSupportBeauty()
    {
        boolean supported = false;
        // The check is strictly greater than KitKat (API 19), so KitKat and older report false;
        // isSupportFaceU below uses the same test.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            supported = CodecConfig.getInstance().supportRtcHardwareEncode();//如果设备支持硬编码就认定支持美颜设置功能
        }
        return supported;
    }

    public boolean isSupportFaceU()
    {
        boolean supported = false;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            supported = CodecConfig.getInstance().supportRtcHardwareEncode();//如果设备支持硬编码就认定支持FaceU功能
        }
        return supported;
    }

}
