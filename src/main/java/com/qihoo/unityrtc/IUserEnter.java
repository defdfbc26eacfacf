package com.qihoo.unityrtc;

/**
 * Shared contract for the host and guest controllers that UnityRTCImp drives.
 */
public interface IUserEnter {

    /**
     * Lifecycle stages of a controller.
     */
    enum State {
        UNKNOW,
        CREATEED,
        JOINED,
        LEAVED;
    }


    public void init(String uid, String authkey);

    public void joinChannel();

    public void setRtcCallback(UnityRTCCallback callback);


    public void preConvertUser(String guestuid, String channel);

    public void convertUser(String guestuid, String gusertofile, boolean ifmain);

    public void convertUser2(String hostuid, String hostfile);

    public void closeSay();


    public void startPreview();

    public void stopPreview();

    public void muteAudioStream(boolean bmute);


    public void pullAudioStream(String guestid, String gfile);

    public void stopPullAudioStream(String guestid, String stream);

    public void stopPullAllAudios();


    public void openFaceu(String faceuKey, String bundlePath);

    public void stopFaceu();


    public void leave();


    public int getRemoteWidth();

    public int getRemoteHeight();

    public int getLocalWidth();

    public int getLocalHeight();

    /**
     * Frame bytes for Unity. May be null when no frame is ready yet.
     */
    public byte[] getBufferAvailable();

    public boolean hasAvailableFrame();

    /**
     * Called after Unity has used the buffer from getBufferAvailable.
     */
    void recycleBufferAvailable();

}
