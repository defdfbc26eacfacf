/*
 * Defines the room controller contract that UnityRTCImp drives for both host and guest roles. It
 * covers setup and joining, switching the shown user, local preview and audio, remote audio pulls,
 * face effects, leaving, and polling video frames and their sizes.
 */
package com.qihoo.unityrtc;

public interface IUserEnter {

    enum State {
        UNKNOW,
        CREATEED,
        JOINED,
        LEAVED;
    }


    public void init(String uid, String authkey);

    public void joinChannel();

    public void setRtcCallback(UnityRTCCallback callback);


    public void preConvertUser(String uid, String sn);

    public void convertUser(String uid, String sn, boolean showVideo);

    public void convertUser2(String uid, String sn);

    public void closeSay();


    public void startPreview();

    public void stopPreview();

    public void muteAudioStream(boolean bmute);


    public void pullAudioStream(String uid, String sn);

    public void stopPullAudioStream(String uid, String sn);

    public void stopPullAllAudios();


    public void openFaceu(String faceuKey, String bundlePath);

    public void stopFaceu();


    public void leave();


    public int getRemoteWidth();

    public int getRemoteHeight();

    public int getLocalWidth();

    public int getLocalHeight();

    /**
     * A null result means no frame yet, which UnityRTCImp turns into an empty array.
     */
    public byte[] getBufferAvailable();

    public boolean hasAvailableFrame();

    void recycleBufferAvailable();

}
