/*
 * Connects a guest to a live room for a Unity client and moves audio and video between the room
 * engine and Unity. init builds a session config and starts asynchronous scheduling. On success,
 * mPrepareCallBack creates the worker thread and engine, attaches the local frame callback and
 * joins the channel. hostInCallBackEvent then marks the state JOINED and mutes both local streams.
 * Afterwards convertUser, convertUser2 and preConvertUser switch between pushing the local camera
 * and pulling one remote stream, while Unity polls the pulled frames through hasAvailableFrame,
 * getBufferAvailable and recycleBufferAvailable. Much of the shared state is changed inside
 * LibTaskController posted tasks, so the flags can lag behind the calls that set them up.
 */
package com.qihoo.unityrtc.controller;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudHostInPrepare;
import com.qihoo.livecloud.hostin.sdk.event.QHExternalRenderCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.tools.CodecConfig;
import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.NetUtil;
import com.qihoo.livecloudrefactor.hostin.livingcamera.HostInRecorderController;
import com.qihoo.unityrtc.HostInConstant;
import com.com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.qihoo.unityrtc.BasicConfig;
import com.qihoo.unityrtc.IUserEnter;
import com.qihoo.unityrtc.UnityRTCCallback;
import com.qihoo.unityrtc.common.LibTaskController;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import logger.XLog;

public class GuestInController implements IUserEnter {

    private String mSign;
    private String mRoomName;

    /**
     * Moves UNKNOW to CREATEED when scheduling succeeds and to JOINED when the join succeeds;
     * leave sets LEAVED, and both asynchronous callbacks return early once they see it.
     */
    private State currentState = State.UNKNOW;

    private QHLiveCloudHostInEngine mHostInEngine;

    /**
     * Read from preferences in init and passed to the WorkerThread constructor.
     */
    private boolean mUseVideoCapture; //是否使用开启推流者视频采集
    /**
     * Set to 1 in init and handed to the worker on joinChannel.
     */
    private int mStreamMode;

    private UnityRTCCallback rtcCallback;
    private UnityRenderCallback remoteCallback;
    private UnityLocalDataCallback localCallback;

    private String myUid;
    /**
     * Remote uid and sn of the stream currently pulled; stopPullRemoteVideo removes this pair.
     */
    private String currentUid;
    private String currentSn;
    /**
     * Stream name returned by scheduling, reported to Unity through onJoinSuccess.
     */
    private String mMyHostInSn  ;
    /**
     * User pulled ahead of time by preConvertUser; convertUser2 compares against it to avoid
     * pulling the same user twice.
     */
    private String preUid;

    private boolean canSendLocalVideo;
    /**
     * While true, stopPreview does nothing, so callers that really want the camera stopped clear
     * this first.
     */
    private boolean isPushing;
    private boolean isPreviewing;
    private boolean isPreloading;
    private boolean isPulling;

    private GLSurfaceView glView;
    private HostInRecorderController mRecorderController;
    private boolean glSurfaceHasAdd;
    /**
     * The one buffer currently lent to Unity by getBufferAvailable; recycleBufferAvailable hands
     * this same object back, so the two calls must alternate.
     */
    private UnityRenderCallback.PixelBuffer pBuf;
    private LiveCloudConfig myConfig;

    private WorkerThread mWorker;
    /**
     * Filled by callers; stopPullAllAudios reads each key as an sn and each value as a uid.
     */
    public Map<String,String> audioStreams = new HashMap<>();

    private QHLiveCloudHostInPrepare mHostInPrepare;

    public GuestInController(String roomName){
        mRoomName = roomName;
    }

    /**
     * Order matters: myUid and mSign must be set before getConfigForGuest reads them, and the
     * result of prepare arrives later in mPrepareCallBack, which does the rest of the setup.
     */
    @Override
    public void init(String uid, String sign) {

        mUseVideoCapture = PreferenceManager.getBoolean("key_video_capture", false);
        currentState = State.UNKNOW;
        mStreamMode = 1;
        canSendLocalVideo = false;
        myUid = uid;
        mSign = sign;
        myConfig = getConfigForGuest();
        com.qihoo.livecloud.tools.Stats.userStart(myConfig.getSid(), myConfig.getUid(), myConfig.getCid(), myConfig.getNet(), myConfig.getSn());

        mHostInPrepare = new QHLiveCloudHostInPrepare();
        mHostInPrepare.setScheduleUrl("http://schedule.example/");
        mHostInPrepare.setLiveCloudConfig(myConfig);
        mHostInPrepare.setSsn(mRoomName);
        mHostInPrepare.setCallBack(mPrepareCallBack);
        // Asynchronous; nothing below can rely on the engine existing yet.
        mHostInPrepare.prepare();

        XLog.debug("Alex","support "+CodecConfig.getInstance().supportRtcHardwareEncode());

    }

    /**
     * Only for GPU capture with a current activity, hardware RTC encoding and no view added yet;
     * the view and recorder are built inside a posted task.
     */
    private void addGLSurfaceView() {
        if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU && BasicConfig.getInstance().getCurActivity() != null && !glSurfaceHasAdd
                && CodecConfig.getInstance().supportRtcHardwareEncode()
                ) {

            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    glView = new GLSurfaceView(BasicConfig.getInstance().getCurActivity());
                    glView.setEGLContextClientVersion(2);
                    mRecorderController = new HostInRecorderController(BasicConfig.getInstance().getCurActivity());
                    // The worker may not exist yet when this task runs; initWorker wires the
                    // recorder to the worker in the opposite ordering.
                    if (mWorker != null) {
                        mRecorderController.setVideoSourceListener(mWorker);
                    }
                    if (localCallback != null) {
                        mRecorderController.setLocalVideoRenderCallback(localCallback);
                    }
                    // Landscape 1280x720 screen with a 360x640 video size, and the beauty level
                    // starts at 0.5.
                    mRecorderController.setScreenWH(1280, 720);
                    mRecorderController.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    mRecorderController.initGLSurfaceView(glView);
                    mRecorderController.setVideoSize(360, 640);
                    onSeekMeiYan(0.5f);

                    if (BasicConfig.getInstance().getUnityPlayer() != null) {
                        // If Unity's first child is a GLSurfaceView it is removed, and the camera
                        // view goes in at index 0 with a 1x1 layout so it exists for capture
                        // without taking visible space.
                        if (BasicConfig.getInstance().getUnityPlayer().getChildAt(0) instanceof GLSurfaceView) {
                            BasicConfig.getInstance().getUnityPlayer().removeViewAt(0);//第一条是unity的GLSurfaceView
                        }
                        BasicConfig.getInstance().getUnityPlayer()
                                .addView(glView, 0, new FrameLayout.LayoutParams(1, 1));
                    }
                    glSurfaceHasAdd = true;
                }
            });
        }
    }

    /**
     * Does nothing until the recorder has been created by the posted setup in addGLSurfaceView.
     */
    public void onSeekMeiYan(float value) {
        if (mRecorderController != null) {
            mRecorderController.setMeiyanIndex(value);
        }
    }

    /**
     * Called by the schedule callback once the worker is ready; an earlier call only logs.
     */
    @Override
    public void joinChannel() {
        if (null != mWorker ) {
            mWorker.joinChannel( mRoomName,myUid, mStreamMode);
        } else {
            XLog.debug("Alex","Error! joinChannel failed, mWorker is null!");
        }
    }

    /**
     * LEAVED is set first so schedule or join callbacks still in flight stop instead of rebuilding
     * the session.
     */
    @Override
    public void leave() {
        currentState = State.LEAVED;
        muteLocalStream(true);
        if(isPreviewing){
            // Cleared so the following stopPreview is not skipped.
            isPushing=false;
            stopPreview();
        }
        if( null != mWorker ) {
            mWorker.setWorkerEvent(null);
            mWorker.leaveChannel(mRoomName);
            mWorker.exit();
            mWorker = null;
        }
        // Unregisters the same listener that the schedule callback registered.
        HostInCallback.getInstance().removeCallBack(hostInCallBackEvent);
        // Recorder and view are torn down in a posted task, as they were created in one.
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if (mRecorderController != null) {
                    mRecorderController.destroy();
                    mRecorderController = null;
                }
                if (glSurfaceHasAdd && BasicConfig.getInstance().getUnityPlayer() != null && glView != null) {
                    BasicConfig.getInstance().getUnityPlayer().removeView(glView);
                    glSurfaceHasAdd = false;
                    glView = null;
                }
            }
        });
        if (null != myConfig) {
            com.qihoo.livecloud.tools.Stats.userStop(myConfig.getSid());
        }
    }

    /**
     * Acts only in state JOINED; it always stops the current remote pull, then either publishes
     * the local user or pulls the given remote user.
     */
    @Override
    public void convertUser(String uid,String sn,boolean showVideo) {
        if (currentState != State.JOINED){
            XLog.debug("Alex","=1=state no Joined");
        }else{
            XLog.debug("Alex","=1=state " + " Joined");
            // 1. stopPullRemoteVideo
            stopPullRemoteVideo();
            if(uid.equals(myUid)) {
                if(!isPreviewing && showVideo){
                    startPreview();
                }
                isPushing = true;

                // Unmutes audio and video together; the next call mutes video again when showVideo
                // is false, so showVideo false leaves the guest sending audio only.
                muteLocalStream(false);//unmute
                if (mHostInEngine != null) {
                    mHostInEngine.muteLocalVideoStream(!showVideo);
                }
            } else {
                // Cleared before stopPreview so the camera really stops when another user takes
                // over.
                isPushing = false;
                if (isPreviewing) {
                    stopPreview();
                }
                muteLocalStream(true);//mute
                pullRemoteVideo(uid,sn);
            }
        }
    }

    /**
     * Mutes and stops local capture, and stops the remote pull only if isPulling was already set
     * by a finished pull task.
     */
    @Override
    public void closeSay() {
        muteLocalStream(true);//mute
        if (isPreviewing) {
            isPushing = false;
            stopPreview();
        }
        if(isPulling)
            stopPullRemoteVideo();//stop

    }

    /**
     * Like convertUser but with no state check and no showVideo choice, and it uses the preloaded
     * stream when one matches.
     */
    @Override
    public void convertUser2(final String uid,final String sn) {
        stopPullRemoteVideo();
        if(uid.equals(myUid)) {
            if(!isPreviewing){
                startPreview();
            }
            muteLocalStream(false);//unmute
        } else {
            if(isPreviewing){
                stopPreview();
            }
            muteLocalStream(true);//mute
            // Posted after the stop above, so that the stop still removes the stream pulled before.
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    currentUid = uid;
                    currentSn = sn;
                }
            });
            // If preConvertUser already pulled this uid, the pull is skipped and the preload flag
            // cleared; a different uid is pulled now and the flag stays set.
            if(isPreloading){
                if(uid.equals(preUid)){
                    isPreloading = false;
                } else {
                    pullRemoteVideo2(uid, sn);
                }
            } else {
                pullRemoteVideo2(uid,sn);
            }
            if(null != remoteCallback) {
                remoteCallback.setCurUid(uid);
            }
        }
    }

    /**
     * Prepares the next switch: the local user starts preview and unmutes, while a remote user is
     * pulled right away and recorded in preUid for convertUser2.
     */
    @Override
    public void preConvertUser(String uid, String sn) {
        if(uid.equals(myUid)) {
            if(!isPreviewing){
                startPreview();
            }
            muteLocalStream(false);//unmute
        } else {
            isPreloading = true;
            preUid = uid;
            pullRemoteVideo2(uid,sn);
            if(null != remoteCallback) {
                remoteCallback.setPreUid(uid);
            }
        }
    }

    /**
     * Unlike pullRemoteVideo it records neither currentUid, currentSn nor isPulling; convertUser2
     * records the pair itself.
     */
    private void pullRemoteVideo2(final String uid,final String sn){
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if( null == mWorker )
                    Logger.w("LiveCloudHostIn", "Warning!  mWorker is null in doRenderRemoteUi~");
                else {
                    // Each pull replaces remoteCallback, so Unity's polling methods read from the
                    // most recent stream.
                    remoteCallback = new UnityRenderCallback();
                    mHostInEngine.setRemoteVideoExternalRender(uid,sn, remoteCallback);
                }
            }
        });
    }

    @Override
    public boolean hasAvailableFrame() {
        // False until some pull has created a render callback.
        return remoteCallback!=null?remoteCallback.hasAvailableFrame():false;
    }

    /**
     * Takes one consumer buffer, keeps it in pBuf and returns its backing array; the caller must
     * call recycleBufferAvailable before the next get, as pBuf holds only one buffer.
     */
    @Override
    public byte[] getBufferAvailable() {
        if(remoteCallback!=null) {
            pBuf = remoteCallback.getConsumerPixelBuffer();
            if (pBuf != null) {
                return pBuf.buffer.array();
            }
        }
        return null;
    }

    @Override
    public void recycleBufferAvailable() {
        if(remoteCallback!=null) {
            remoteCallback.returnProducerPixelBuffer(pBuf);
        }
    }

    /**
     * In preview-frame mode the worker drives the camera; in GPU mode the recorder resumes the
     * camera only once the state is JOINED.
     */
    @Override
    public void startPreview() {
        if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME) {
            if(mWorker!=null)
                mWorker.preview(true);
        } else if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU && mRecorderController != null && currentState == State.JOINED) {
                mRecorderController.resumeCamera();
                mRecorderController.startCameraRecorder();
        }
        if(localCallback!=null)
            localCallback.setPreview(true);
        isPreviewing = true;
    }

    /**
     * Skipped entirely while isPushing is true, so isPreviewing stays set as well.
     */
    @Override
    public void stopPreview() {
        if(!isPushing) {
            if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME) {
                if(mWorker!=null)
                    mWorker.preview(false);
            } else if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU && mRecorderController != null) {
                    mRecorderController.releaseCamera();
            }
            if(localCallback!=null)
                localCallback.setPreview(false);
            isPreviewing = false;
        }
    }

    /**
     * Audio and video are always muted or unmuted together; before scheduling succeeds there is no
     * engine and nothing happens.
     */
    public void muteLocalStream(boolean isMute) {
        if (mHostInEngine != null) {
            mHostInEngine.muteLocalAudioStream(isMute);
            mHostInEngine.muteLocalVideoStream(isMute);
        }
    }

    @Override
    public void setRtcCallback(UnityRTCCallback rtcCallback) {
        this.rtcCallback = rtcCallback;
    }



    /**
     * Receives the result of init's prepare; only errCode 0 with a non-empty sn leads to joining,
     * and every other outcome is reported through onJoinError.
     */
    private QHLiveCloudPrepareCallBack mPrepareCallBack = new QHLiveCloudPrepareCallBack() {
        @Override
        public void scheduleCallback(int errCode, String sn, String reason) {
            if (errCode == 0) {
                if (TextUtils.isEmpty(sn)) {
                    Logger.e("LiveCloudHostIn", "sam, schedule failed! sn is NULL!");
                    if (rtcCallback != null)
                        rtcCallback.onJoinError("guest sn is null");
                    return;
                }
                //退房间
                if (currentState == State.LEAVED)
                    return;

                XLog.debug("Alex","support mPre " + CodecConfig.getInstance().supportRtcHardwareEncode());
                currentState = State.CREATEED;

                mMyHostInSn = sn;
                System.out.println("sn="+sn);
                // Posts the GPU view setup, then starts the worker and blocks until it is ready,
                // so the engine fetched two lines below exists.
                addGLSurfaceView();
                initWorker();
                // Role 8 with the default video profile.
                doConfigEngine(8);
                mHostInEngine = mWorker.getHostInEngine();//初始配置
                HostInCallback.getInstance().addCallBack(hostInCallBackEvent);
                localCallback = new UnityLocalDataCallback();
                // The local frame callback goes to the engine in preview-frame mode and to the
                // recorder in GPU mode; if the posted view setup has not made the recorder yet,
                // that setup attaches it.
                if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME && mHostInEngine != null)
                    mHostInEngine.setLocalVideoExternalRender(localCallback);
                else if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU && mRecorderController != null) {
                    mRecorderController.setLocalVideoRenderCallback(localCallback);
                }
                UnityRenderCallback.setup();
                //准备joinChannel
                joinChannel();

            } else {
                if (rtcCallback != null)
                    rtcCallback.onJoinError("errCode:"+errCode+" reasoon:"+reason);
                Logger.e("LiveCloudHostIn", "sam, schedule failed!  reason: " +reason);
                return;
            }
        }
    };

    /**
     * Registered with the HostInCallback singleton at schedule success and removed in leave.
     */
    private HostInCallBackEvent hostInCallBackEvent = new HostInCallBackEvent() {
        @Override
        public void onError(int err) {   //指示一个错误
            if(rtcCallback != null)
                rtcCallback.onJoinError("err="+err);
        }

        @Override
        public void onConnectionLost() {
            if(rtcCallback != null)
                rtcCallback.onConnectionLost("");
        }

        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            XLog.debug("Alex","support onJoin "+ CodecConfig.getInstance().supportRtcHardwareEncode());
            if (currentState == State.LEAVED)
                return;
            currentState = State.JOINED;
            muteLocalStream(true);
            // Speaker and headset preference are set on the worker's engine in a posted task.
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    if (mWorker != null) {
                        mWorker.getHostInEngine().setEnableSpeakerphone(true);
                        mWorker.getHostInEngine().setPreferHeadset(true);
                    }
                }
            });

            //回调到C#
            if(rtcCallback!=null)
                rtcCallback.onJoinSuccess(mMyHostInSn);
        }

        @Override
        public void onUserOffline(String uid, int reason) {// 远端用户（通信场景）/主播（直播场景）离开当前频道回调。
            XLog.debug("Alex","onUserOffline uid:"+uid+ " reason:"+reason);
            // Only reason 1 is passed on to Unity as a lost connection; other reasons are just
            // logged.
            if(rtcCallback != null && reason == 1)
                rtcCallback.onConnectionLost("");
        }

        @Override
        public void onUserJoined(String uid, int elapsed) {// 远端用户（通信场景）/主播（直播场景）加入当前频道回调。
            System.out.printf("ddddddd");
        }

        @Override
        public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
            System.out.printf("ddddddd");
        }

        @Override
        public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats) {// 退出频道
        }

    };

    /**
     * Registers a fresh render callback for the uid and sn, then records the pair and isPulling so
     * stopPullRemoteVideo knows which stream to remove.
     */
    public void pullRemoteVideo(final String uid,final String sn){
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if( null == mWorker )
                    Logger.w("LiveCloudHostIn", "Warning!  mWorker is null in doRenderRemoteUi~");
                else {
                    remoteCallback = new UnityRenderCallback();
                    mHostInEngine.setRemoteVideoExternalRender(uid,sn, remoteCallback);
                    currentUid = uid;
                    currentSn = sn;
                    isPulling = true;
                }
            }
        });
    }

    /**
     * Reads currentUid and currentSn when the posted task runs, not when called; if neither was
     * ever set, nothing is removed.
     */
    public void stopPullRemoteVideo(){
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(currentSn) || !TextUtils.isEmpty(currentUid)) {
                    if(remoteCallback!=null) {
                        // Tells the render callback that frames from this uid are outdated before
                        // the stream is removed.
                        remoteCallback.setExpireUid(currentUid);
                    }
                    mHostInEngine.removeRemoteVideo(currentSn,currentUid);
                    isPulling = false;
                }
            }
        });
    }

    /**
     * Reuses an existing worker; it always enables external rendering and starts the thread only
     * if it is not ready yet, blocking until it is.
     */
    private void initWorker(){
        if(mWorker == null) {
            mWorker = new WorkerThread(mUseVideoCapture);
        }
        mWorker.setUseExternalRender(true);
        if(!mWorker.isReady()){
            mWorker.start();
            mWorker.waitForReady();
        }
        // The recorder exists only if GPU capture has already created it. If the posted view setup
        // has not run yet, it wires the recorder to the worker itself.
        if (mRecorderController != null) {
            mRecorderController.setVideoSourceListener(mWorker);
        }
    }

    @Override
    public int getLocalWidth() {
        return localCallback!=null?localCallback.getWidth():0;
    }

    @Override
    public int getLocalHeight() {
        return localCallback!=null?localCallback.getHeight():0;
    }

    @Override
    public int getRemoteWidth() {
        return remoteCallback!=null?remoteCallback.getRemoteWidth():0;
    }

    @Override
    public int getRemoteHeight() {
        return remoteCallback!=null?remoteCallback.getRemoteHeight():0;
    }

    /**
     * Mutes or unmutes audio only; the video mute state is left as is.
     */
    @Override
    public void muteAudioStream(boolean isMute) {
        if (mHostInEngine != null) {
            mHostInEngine.muteLocalAudioStream(isMute);
        }
    }

    @Override
    public void pullAudioStream(final String uid, final String sn) {
        if(!myUid.equals(uid)) {
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mWorker) {
                        if( null != mHostInEngine) {
                            // Empty render callback: only the audio of the remote stream is used
                            mHostInEngine.setRemoteVideoExternalRender(uid, sn, new QHExternalRenderCallback() {
                                @Override
                                public int dequeueInputBuffer(int width, int height, int stride) {
                                    // Returns -1 and a null buffer, so no video frame data is
                                    // taken in here.
                                    return -1;
                                }
                                @Override
                                public ByteBuffer getInputBuffer(int index) {
                                    return null;
                                }
                                @Override
                                public void queueInputBuffer(int index, String uid, int width, int height, int stride) {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void stopPullAudioStream(final String uid,final String sn) {
        if(!myUid.equals(uid)) {
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mHostInEngine) {
                        mHostInEngine.removeRemoteVideo(sn,uid);
                    }
                }
            });
        }
    }

    @Override
    public void stopPullAllAudios() {
        // Each entry is passed as value for uid and key for sn, so the map is keyed by sn; the
        // removals capture their arguments, so clearing the map right after is fine.
        Iterator<Map.Entry<String,String>> entries = audioStreams.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String,String> entry = entries.next();
            stopPullAudioStream(entry.getValue(),entry.getKey());
        }
        audioStreams.clear();
        // Also mutes local audio and video.
        muteLocalStream(true);
    }

    /**
     * Uses entry DEFAULT_PROFILE_IDX of VIDEO_PROFILES. The role value comes from the caller, and 8
     * is passed at the schedule step.
     */
    private void doConfigEngine(int cRole) {
        int prefIndex = HostInConstant.DEFAULT_PROFILE_IDX;
        if (prefIndex > HostInConstant.VIDEO_PROFILES.length - 1) {
            prefIndex = HostInConstant.DEFAULT_PROFILE_IDX;
        }
        int vProfile = HostInConstant.VIDEO_PROFILES[prefIndex];
        if( null != mWorker )
            mWorker.configEngine(cRole, vProfile);
    }

    /**
     * Builds a fresh session config per init: sid is the MD5 of the current milliseconds plus a
     * random int, so two inits give different session ids, and sn stays empty because the real
     * stream name comes back from scheduling.
     */
    private LiveCloudConfig getConfigForGuest() {
        LiveCloudConfig config = new LiveCloudConfig();
        config.setCid("live_game");
        // If myUid is null this yields the text "null", because String.valueOf converts a null
        // reference that way.
        String uid =  String.valueOf(myUid);//直接用unity传的
        config.setUid(uid);
        config.setVer("v2.0");
        config.setBid("game");
        String sid = MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
        config.setSid(sid);
        config.setMid(DeviceIDUtils.getIMEI2(BasicConfig.getInstance().getContext()));
        config.setNet(NetUtil.getNetworkTypeName(BasicConfig.getInstance().getContext()));
        config.setSn("");
        // Seconds, not milliseconds: for example 12345678 ms becomes "12345".
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        config.setSign(mSign);
        config.setTs(ts);
        return config;
    }

    /**
     * Works only in GPU mode, where the recorder exists; otherwise the call does nothing.
     */
    @Override
    public void openFaceu(String faceuId,String path) {
        if(mRecorderController!=null){
            mRecorderController.openFaceu(faceuId,path);
        }
    }

    @Override
    public void stopFaceu() {
        if(mRecorderController!=null){
            mRecorderController.stopFaceu();
        }
    }
}
