/*
 * Bridges the Unity player to a live-cloud host-in RTC engine. init builds a config and runs a
 * schedule prepare, and its callback creates the worker, engine, local frame callback and, for GPU
 * capture, a GL recorder view, then reports create success. After joinChannel, the join event sets
 * JOINED, which convertUser needs before it switches between pushing the local camera and pulling
 * one remote stream. Remote frames reach Unity through a UnityRenderCallback whose buffers are
 * polled and then handed back. Many steps are posted through LibTaskController, so fields such as
 * currentUid, remoteCallback and isPulling change only when those tasks run.
 */
package com.qihoo.unityrtc.controller;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.qihoo.livecloud.tools.Stats;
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

public class HostInController implements IUserEnter {

    private HostInRecorderController mRecorderController;
    private boolean glSurfaceHasAdd;
    private GLSurfaceView glView;
    private QHLiveCloudHostInEngine mHostInEngine;
    /**
     * Role passed to configEngine. init sets it to 1.
     */
    private int mCurrRole;
    private WorkerThread mWorker;
    private String myUid;
    private LiveCloudConfig mLCConfig;
    private String mSign;
    /**
     * Stream mode passed to joinChannel. init sets it to 1.
     */
    private int mStreamMode;
    /**
     * The sn returned by the schedule step, used as the channel name for both join and leave.
     */
    private String mRoomName;
    private boolean mUseVideoCapture;
    private boolean mUseExternalRender;
    private QHLiveCloudHostInPrepare mHostInPrepare;
    private FrameLayout fl;
    private boolean isPreviewing;
    private boolean isPulling;
    /**
     * While true, stopPreview does nothing, so leave and closeSay clear it before stopping
     * preview.
     */
    private boolean isPushing;
    private UnityLocalDataCallback localCallback;
    private UnityRenderCallback remoteCallback;
    /**
     * The remote uid and sn that stopPullRemoteVideo removes. They are written only inside posted
     * tasks.
     */
    private String currentUid;
    private String currentSn;
    /**
     * Set by preConvertUser so that convertUser2 can skip a second pull of a stream that is
     * already loaded.
     */
    private String preUid;
    private boolean isPreloading;
    private UnityRTCCallback rtcCallback;
    private TextView tv;
    /**
     * The buffer last handed out by getBufferAvailable. recycleBufferAvailable gives this same
     * buffer back, so the two calls must alternate.
     */
    private UnityRenderCallback.PixelBuffer pBuf;

    /**
     * Moves UNKNOW to CREATEED to JOINED, or to LEAVED. Once LEAVED, late schedule and join
     * callbacks are ignored.
     */
    private IUserEnter.State currentState = IUserEnter.State.UNKNOW;
    /**
     * stopPullAllAudios reads each entry as sn for the key and uid for the value.
     */
    public Map<String, String> audioStreams = new HashMap<>();

    private void addGLSurfaceView() {
        // Only for GPU capture on devices with hardware RTC encoding, with a current activity, and
        // only while no view has been added.
        if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU && CodecConfig.getInstance().supportRtcHardwareEncode() &&
                BasicConfig.getInstance().getCurActivity() != null && !glSurfaceHasAdd) {
            // The view and recorder are built inside a posted task, so mRecorderController is
            // still null right after this method returns.
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    glView = new GLSurfaceView(BasicConfig.getInstance().getCurActivity());
                    glView.setEGLContextClientVersion(2);
                    mRecorderController = new HostInRecorderController(BasicConfig.getInstance().getCurActivity());
                    if (mWorker != null) {
                        mRecorderController.setVideoSourceListener(mWorker);
                    }
                    if (localCallback != null) {
                        mRecorderController.setLocalVideoRenderCallback(localCallback);
                    }
                    // Fixed sizes: a 1280x720 landscape screen and a 360x640 video size.
                    mRecorderController.setScreenWH(1280, 720);
                    mRecorderController.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    mRecorderController.initGLSurfaceView(glView);
                    mRecorderController.setVideoSize(360, 640);
                    // mRecorderController now exists, so this call sets the index to 0.5 instead
                    // of being skipped.
                    onSeekMeiYan(0.5f);
                    if (BasicConfig.getInstance().getUnityPlayer() != null) {
                        // A GLSurfaceView already at index 0 of the Unity player is removed first,
                        // so the new view takes that slot alone.
                        if (BasicConfig.getInstance().getUnityPlayer().getChildAt(0) instanceof GLSurfaceView) {
                            BasicConfig.getInstance().getUnityPlayer().removeViewAt(0);
                            XLog.debug("Kevin", "init::remove GLView");
                        }
                        XLog.debug("Kevin", "init::add GLView");
                        // Added at index 0 with a 1x1 pixel layout.
                        BasicConfig.getInstance().getUnityPlayer().addView(glView, 0, new FrameLayout.LayoutParams(1,1));
                    }
                    glSurfaceHasAdd = true;
                }
            });
        }
    }

    /**
     * HostIn配置
     */
    @Override
    public void init(String uid, String sign) {
        mStreamMode = 1;
        // Read from preferences, default false, and passed to the WorkerThread when it is first
        // built.
        mUseVideoCapture = PreferenceManager.getBoolean("key_video_capture", false);
        mUseExternalRender = true;
        myUid = uid;
        mSign = sign;

        Logger.d("LiveCloudHostIn", "ian, user UID: " + myUid);
        mCurrRole = 1;
        // A new session: the state left by an earlier leave and the cached config of an earlier
        // init are dropped, so the schedule result is used and the config holds this uid and sign.
        currentState = IUserEnter.State.UNKNOW;
        mLCConfig = null;
        // mLCConfig was cleared just above, so getConfig builds a fresh config with a new sid and
        // the current uid and sign.
        mLCConfig = getConfig();
        // At this point sn in the config is still the empty string set by getConfig.
        Stats.userStart(mLCConfig.getSid(), mLCConfig.getUid(), mLCConfig.getCid(),
                mLCConfig.getNet(), mLCConfig.getSn());
        mHostInPrepare = new QHLiveCloudHostInPrepare();
        mHostInPrepare.setLiveCloudConfig(mLCConfig);
        mHostInPrepare.setScheduleUrl("http://schedule.example/");
        mHostInPrepare.setCallBack(mPrepareCallBack);
        // The result arrives in mPrepareCallBack.scheduleCallback, which creates the worker.
        mHostInPrepare.prepare();
    }

    /**
     * Has no effect until the GPU recorder exists.
     */
    public void onSeekMeiYan(float value) {
        if(mRecorderController != null){
            mRecorderController.setMeiyanIndex(value);
        }
    }


    /**
     * 加入频道
     */
    @Override
    public void joinChannel() {
        // Needs scheduleCallback to have run first, since that is what creates mWorker and sets
        // mRoomName. Success is reported through hostInCallBackEvent.onJoinChannelSuccess.
        if (mWorker != null)
            mWorker.joinChannel(mRoomName, myUid, mStreamMode);
        else {
            Logger.w("LiveCloudHostIn", "Error! joinChannel failed, mWorker is null!");
            Toast.makeText(BasicConfig.getInstance().getContext(), "Error! mWorker is null!", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * 挂断
     */
    @Override
    public void leave() {
        // Set first, so a schedule or join callback that arrives later returns early.
        currentState = IUserEnter.State.LEAVED;
        muteLocalStream(true);
        if (isPreviewing) {
            // stopPreview does nothing while isPushing is true, so the flag is cleared first.
            isPushing = false;
            stopPreview();
        }
        if (mWorker != null)
            mWorker.leaveChannel(mRoomName);
        //离开的时候需要保证mWorker至少存在1s
        LibTaskController.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWorker != null) {
                    exitWorker();
                }
            }
        }, 1000);
        // Recorder and GL view cleanup runs on the task thread, where the view was added.
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if (mRecorderController != null) {
                    mRecorderController.destroy();
                    mRecorderController = null;
                }
                // Removes the view, then resets glSurfaceHasAdd so the next session's
                // scheduleCallback can add a view again.
                if (glSurfaceHasAdd && BasicConfig.getInstance().getUnityPlayer() != null && glView != null) {
                    BasicConfig.getInstance().getUnityPlayer().removeView(glView);
                    glView = null;
                    glSurfaceHasAdd = false;
                    XLog.debug("Kevin", "leave::remove GLView");
                }
            }
        });
        // mLCConfig is not cleared here, so getConfig returns the same config and the sid matches
        // the one given to userStart.
        Stats.userStop(getConfig().getSid());
    }

    /**
     * 上主播
     */
    @Override
    public void convertUser(final String uid, String sn,boolean showVideo) {
        // Does nothing unless the join event has set JOINED.
        if (currentState != IUserEnter.State.JOINED) {
            XLog.debug("Kevin", "=1=state no Joined");
            return;
        } else {
            XLog.debug("Kevin", "=1=state  Joined");
            // Posted before any new pull, so the stop still sees the previous currentUid and
            // currentSn.
            stopPullRemoteVideo();
            // Own uid: push. Preview starts only when showVideo is true.
            if (uid.equals(myUid)) {
                if (!isPreviewing&&showVideo) {
                    startPreview();
                }
                // Set before unmuting so that a later stopPreview keeps the camera running.
                isPushing = true;
                muteLocalStream(false);
                if (mHostInEngine != null) {
                    // muteLocalStream(false) has just unmuted video as well, so video is muted
                    // again here when showVideo is false.
                    mHostInEngine.muteLocalVideoStream(!showVideo);
                }
            } else {
                // Another uid: stop pushing. isPushing is cleared first so that stopPreview takes
                // effect.
                isPushing = false;
                if (isPreviewing) {
                    stopPreview();
                }
                muteLocalStream(true);
                pullRemoteVideo(uid, sn);
            }
        }
    }

    /**
     * 上主播2
     */
    @Override
    public void convertUser2(final String uid, final String sn) {
        // Unlike convertUser, this does not check for JOINED and does not touch isPushing.
        stopPullRemoteVideo();
        if (uid.equals(myUid)) {
            if (!isPreviewing) {
                startPreview();
            }
            muteLocalStream(false);
        } else {
            if (isPreviewing) {
                stopPreview();
            }
            muteLocalStream(true);
            // Posted after the stop above, so that the stop still removes the stream pulled before.
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    currentUid = uid;
                    currentSn = sn;
                }
            });
            // The stream was already pulled by preConvertUser for this uid, so only the flag is
            // cleared. Any other uid is pulled now.
            if (isPreloading && uid.equals(preUid)) { //之前已被预加载
                isPreloading = false;
            } else {
                pullRemoteVideo2(uid,sn);
            }
            // Marks uid as current on whichever render callback exists when this line runs.
            if (remoteCallback != null)
                remoteCallback.setCurUid(uid);
        }
    }

    /**
     * 主播预切换，只加载内容，但是不挂载内容到现有窗口
     */
    @Override
    public void preConvertUser(final String uid, String sn) {
        // Own uid: same as convertUser2, start preview and unmute.
        if (uid.equals(myUid)) {
            if (!isPreviewing) {
                startPreview();
            }
            muteLocalStream(false);
        } else {
            // Another uid: the stream is pulled without stopping the current one, and preUid is
            // recorded for convertUser2.
            isPreloading = true;
            preUid = uid;
            pullRemoteVideo2(uid,sn);
            if (remoteCallback != null)
                remoteCallback.setPreUid(uid);
        }
    }

    /**
     * Unlike pullRemoteVideo, this does not set currentUid, currentSn or isPulling.
     */
    private void pullRemoteVideo2(final String uid, String sn){
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if (mWorker == null) {
                    Logger.w("LiveCloudHostIn", "Warning!  mWorker is null in doRenderRemoteUi~");
                    return;
                }
                // Each pull builds a new UnityRenderCallback. The frame getters below read
                // whichever callback is newest.
                remoteCallback = new UnityRenderCallback();
                mHostInEngine.setRemoteVideoExternalRender(uid, sn, remoteCallback);
            }
        });
    }

    /**
     * 挂断当前流
     */
    @Override
    public void closeSay() {
        // Stops both directions without leaving the channel.
        muteLocalStream(true);
        if (isPreviewing) {
            isPushing = false;
            stopPreview();
        }
        // isPulling is set only once the posted pull task has run, so a pull still queued is not
        // stopped here.
        if (isPulling) {
            stopPullRemoteVideo();
        }
    }

    /**
     * 静音本地音视频流
     */
    public void muteLocalStream(boolean muteFlag) {
        // Mutes or unmutes audio and video together. Does nothing before scheduleCallback has set
        // the engine.
        if (mHostInEngine != null){
            mHostInEngine.muteLocalAudioStream(muteFlag);
            mHostInEngine.muteLocalVideoStream(muteFlag);
        }
    }


    public void setFrameLayout(FrameLayout fl) {
        this.fl = fl;
    }

    public void setTextView(TextView tv) {
        this.tv = tv;
    }

    /**
     * Appends on the task thread. Does nothing when no TextView has been set.
     */
    public void setInfo(final String content) {
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if (tv != null) {
                    tv.append(content + "\n");
                }
            }
        });

    }

    /**
     * 启动预览
     */
    @Override
    public void startPreview() {
        XLog.debug("Kevin", "startPreview=====================");
        // RECORD_ONPREVIEWFRAME previews through the worker. RECORD_GPU resumes the camera only
        // when the recorder exists and the state is JOINED.
        if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME && mWorker != null) {
            mWorker.preview(true);
        } else if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU
                && mRecorderController != null && currentState == IUserEnter.State.JOINED) {
            mRecorderController.resumeCamera();
            mRecorderController.startCameraRecorder();
        }
        // The flag and the local callback are updated even when neither branch ran, so local
        // frames are accepted from now on.
        if (localCallback != null)
            localCallback.setPreview(true);
        isPreviewing = true;
    }

    /**
     * 停止预览
     */
    @Override
    public void stopPreview() {
        XLog.debug("Kevin", "stopPreview=====================");
        // Does nothing while pushing, so the local stream keeps its camera.
        if(!isPushing) {
            if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME && mWorker != null) {
                mWorker.preview(false);
            } else if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU
                    && mRecorderController != null && currentState == IUserEnter.State.JOINED) {
                mRecorderController.releaseCamera();
            }
            if (localCallback != null)
                localCallback.setPreview(false);
            isPreviewing = false;
        }
    }


    @Override
    public void setRtcCallback(UnityRTCCallback callback) {
        rtcCallback = callback;
    }


    private void doConfigEngine(int cRole) {
        // prefIndex is always DEFAULT_PROFILE_IDX; the bounds check resets it to the same value, so
        // VIDEO_PROFILES must have at least seven entries or the lookup throws.
        int prefIndex = HostInConstant.DEFAULT_PROFILE_IDX;
        if (prefIndex > HostInConstant.VIDEO_PROFILES.length - 1) {
            prefIndex = HostInConstant.DEFAULT_PROFILE_IDX;
        }
        int vProfile = HostInConstant.VIDEO_PROFILES[prefIndex];
        // Without a worker the profile is chosen but not applied.
        if (mWorker != null)
            mWorker.configEngine(cRole, vProfile);
    }

    private void initWorker() {
        // Reuses an existing worker. waitForReady blocks until it is ready, so getHostInEngine can
        // be called right after.
        if (mWorker == null)
            mWorker = new WorkerThread(mUseVideoCapture);
        mWorker.setUseExternalRender(mUseExternalRender);
        mWorker.start();
        mWorker.waitForReady();
        // If the GL task has already run, the recorder gets the worker as its video source here.
        if (mRecorderController != null) {
            mRecorderController.setVideoSourceListener(mWorker);
        }
    }

    /**
     * Also detaches hostInCallBackEvent. A second call, such as the delayed one in leave after
     * onLeaveChannel, only repeats that removal.
     */
    private void exitWorker() {
        if (mWorker != null) {
            mWorker.exit();
        }
        mWorker = null;
        HostInCallback.getInstance().removeCallBack(hostInCallBackEvent);
    }

    private LiveCloudConfig getConfig() {

        // The cached config is returned until init clears it, so sid and ts are fixed for a
        // session.
        if (mLCConfig != null) {
            return mLCConfig;
        }

        LiveCloudConfig config = new LiveCloudConfig();
        config.setCid("live_game");
        config.setUid(myUid);
        config.setVer("v2.0");
        config.setBid("game");
        // sid is an MD5 of the current milliseconds joined with a random int.
        String sid = MD5.encryptMD5(String.valueOf(System.currentTimeMillis())
                + String.valueOf(new Random().nextInt()));
        config.setSid(sid);
        config.setMid(DeviceIDUtils.getIMEI2(BasicConfig.getInstance().getContext()));// imei
        config.setNet(NetUtil.getNetworkTypeName(BasicConfig.getInstance().getContext()));
        config.setSn("");
        // ts is in seconds. For example, 5000999 ms gives "5000".
        String ts = String.valueOf(System.currentTimeMillis()/1000);
        config.setSign(mSign);
        config.setTs(ts);
        return config;
    }


    private QHLiveCloudPrepareCallBack mPrepareCallBack = new QHLiveCloudPrepareCallBack() {

        @Override
        public void scheduleCallback(int errCode, String sn, String reason) {
            // errCode 0 means the schedule succeeded. Any other code reports onCreateError with
            // that code.
            if (errCode == 0) {
                if (currentState == IUserEnter.State.LEAVED) {
                    return;
                }
                currentState = IUserEnter.State.CREATEED;
                // A success with an empty sn is still treated as a failure.
                if (!TextUtils.isEmpty(sn)) {
                    mRoomName = sn;
                    Logger.i("LiveCloudHostIn", "=====mRoomName:" + mRoomName);

                    // The GL view task is only posted here; whichever of it and this callback runs
                    // second hands the recorder the worker and the local render callback.
                    addGLSurfaceView();
                    // Blocks until the worker is ready, so mHostInEngine is set before the engine
                    // is configured.
                    initWorker();
                    mHostInEngine = mWorker.getHostInEngine();
                    doConfigEngine(mCurrRole);

                    // Registered before the caller can join, so the join result is not missed.
                    HostInCallback.getInstance().addCallBack(hostInCallBackEvent);

                    // For RECORD_ONPREVIEWFRAME the engine feeds local frames to this callback.
                    // For RECORD_GPU the recorder does, if its task has already run.
                    localCallback = new UnityLocalDataCallback();
                    if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME && mHostInEngine != null) {
                        mHostInEngine.setLocalVideoExternalRender(localCallback);
                    } else if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU) {
                        if (mRecorderController != null)
                            mRecorderController.setLocalVideoRenderCallback(localCallback);
                    }

                    UnityRenderCallback.setup();

                    setInfo("Joining Channel...");

                    if (rtcCallback != null) {
                        // The caller may call joinChannel from this point on.
                        rtcCallback.onCreateSuccess(sn);
                    }

                } else {
                    Logger.e("LiveCloudHostIn", "ian, schedule failed! sn is NULL!");
                    setInfo("调度失败");
                    if (rtcCallback != null) {
                        rtcCallback.onCreateError("sn is null");
                    }
                }

            } else {
                setInfo("调度失败");
                if (rtcCallback != null) {
                    rtcCallback.onCreateError("errCode is " + errCode);
                }
                Logger.e("LiveCloudHostIn", "ian, schedule failed! reason: " + reason);
            }
        }
    };


    private boolean isShowVideo = true;

    /**
     * Engine events. Registered in scheduleCallback and removed in exitWorker.
     */
    private HostInCallBackEvent hostInCallBackEvent = new HostInCallBackEvent() {
        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            if (currentState == IUserEnter.State.LEAVED) {
                return;
            }
            // JOINED enables convertUser and the GPU branches of startPreview and stopPreview.
            currentState = IUserEnter.State.JOINED;
            // Nothing is published until convertUser selects the local uid.
            muteLocalStream(true);
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {

                    setInfo("join Channel successed");
                    // Checked inside the task because leave may have cleared mWorker before the
                    // task runs.
                    if (mWorker != null) {
                        mWorker.getHostInEngine().setEnableSpeakerphone(true);
                        mWorker.getHostInEngine().setPreferHeadset(true);
                    }

                }
            });
            if (rtcCallback != null) {
                rtcCallback.onJoinSuccess(mRoomName);
            }
        }

        @Override
        public void onError(int err) {
            if (rtcCallback != null) {
                rtcCallback.onJoinError("err=" + err);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
            System.out.printf("ddddddd");
        }

        @Override
        public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats) {
            // May run before the one-second delayed exit in leave. That later task then finds
            // mWorker null.
            exitWorker();
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            XLog.debug("Kevin", "userOffline uid:" + uid + " reason:" + reason);
            if (rtcCallback != null) {
                // Only reason 1 is reported, as a lost connection.
                if (reason == 1) {
                    rtcCallback.onConnectionLost("");
                }
            }
        }

        @Override
        public void onConnectionLost() {
            if (rtcCallback != null) {
                rtcCallback.onConnectionLost("");
            }
        }

        @Override
        public void onUserJoined(String uid, int elapsed) {
            System.out.printf("ddddddd");
        }
    };

    /**
     * currentUid, currentSn and isPulling are set inside the task, so a stop posted after this one
     * sees them.
     */
    public void pullRemoteVideo(final String uid, final String sn) {

        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if (mWorker == null) {
                    Logger.w("LiveCloudHostIn", "Warning!  mWorker is null in doRenderRemoteUi~");
                    return;
                }
                remoteCallback = new UnityRenderCallback();
                mHostInEngine.setRemoteVideoExternalRender(uid, sn, remoteCallback);
                currentUid = uid;
                currentSn = sn;
                remoteCallback.setCurUid(currentUid);
                isPulling = true;
            }
        });
    }


    public void stopPullRemoteVideo() {
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                // Nothing has been pulled yet, so there is nothing to remove.
                if (TextUtils.isEmpty(currentSn) && TextUtils.isEmpty(currentUid))
                    return;
                // The uid is marked expired on the render callback before the engine stream is
                // removed. currentUid and currentSn are kept.
                if (remoteCallback != null)
                    remoteCallback.setExpireUid(currentUid);
                mHostInEngine.removeRemoteVideo(currentSn, currentUid);
                isPulling = false;
            }
        });
    }

    /**
     * The size getters return 0 until a callback exists. Local sizes also stay 0 until a frame
     * arrives while preview is on.
     */
    @Override
    public int getLocalWidth() {
        if(localCallback!=null){
            return localCallback.getWidth();
        }else {
            return 0;
        }
    }

    @Override
    public int getLocalHeight() {
        if(localCallback!=null){
            return localCallback.getHeight();
        }else {
            return 0;
        }

    }

    @Override
    public int getRemoteWidth() {
        if(remoteCallback!=null){
            return remoteCallback.getRemoteWidth();
        }else {
            return 0;
        }
    }

    @Override
    public int getRemoteHeight() {
        if(remoteCallback!=null){
            return remoteCallback.getRemoteHeight();
        }else {
            return 0;
        }

    }

    /**
     * Returns false when no remote stream has been pulled.
     */
    @Override
    public boolean hasAvailableFrame() {
        if(remoteCallback!=null){
            return remoteCallback.hasAvailableFrame();
        }else {
            return false;
        }
    }

    @Override
    public byte[] getBufferAvailable() {
        if (remoteCallback != null) {
            // Takes a consumer buffer and returns its backing array, or null if there is none.
            // Call recycleBufferAvailable after reading it.
            pBuf = remoteCallback.getConsumerPixelBuffer();
            if(pBuf!=null)
                return pBuf.buffer.array();
        }
        return null;
    }

    @Override
    public void recycleBufferAvailable() {
        if (remoteCallback != null)
            remoteCallback.returnProducerPixelBuffer(pBuf);
    }

    //多路流支持
    @Override
    public void muteAudioStream(boolean muteFlag){
        if (mHostInEngine != null){
            mHostInEngine.muteLocalAudioStream(muteFlag);
        }
    }

    @Override
    public void pullAudioStream(final String uid, final String sn) {
        // The local uid is skipped.
        if (!myUid.equals(uid)) {
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    if (mWorker == null || mHostInEngine == null) {
                        return;
                    }

                    // dequeueInputBuffer returns -1 and getInputBuffer returns null, so no video
                    // data is accepted from this stream.
                    mHostInEngine.setRemoteVideoExternalRender(uid, sn, new QHExternalRenderCallback() {
                        @Override
                        public int dequeueInputBuffer(int width, int height, int stride) {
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
            });
        }
    }

    @Override
    public void stopPullAudioStream(final String uid, final String sn) {
        if (!myUid.equals(uid)) {
            LibTaskController.post(new Runnable() {
                @Override
                public void run() {
                    if (mHostInEngine != null) {
                        // Removes by sn then uid, in the same argument order as
                        // stopPullRemoteVideo uses.
                        mHostInEngine.removeRemoteVideo(sn, uid);
                    }
                }
            });
        }

    }

    @Override
    public void stopPullAllAudios() {
        Iterator<Map.Entry<String, String>> entries = audioStreams.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            // The value is passed as uid and the key as sn.
            stopPullAudioStream(entry.getValue(), entry.getKey());
        }

        audioStreams.clear();
        // After the map is cleared, local audio and video are muted as well.
        muteLocalStream(true);
    }

    @Override
    public void openFaceu(String tokenKey, String faceUStickerPath){
        // Works only while the GPU recorder exists.
        if(mRecorderController!=null){
            mRecorderController.openFaceu(tokenKey,faceUStickerPath);
        }
    }

    @Override
    public void stopFaceu(){
        if(mRecorderController!=null){
            mRecorderController.stopFaceu();
        }
    }
}
