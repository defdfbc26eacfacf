/*
 * Runs the live-cloud host-in engine on its own Looper thread so that every engine call happens on
 * that one thread. run creates the handler and the engine and then sets mReady; waitForReady lets
 * other threads block until then. Each public action called from another thread is posted to the
 * handler as a message, and handleMessage calls the same method again on the worker thread. exit
 * tears everything down, and camera frames and surface requests from VideoSourceListener go to the
 * current video source.
 */
package com.qihoo.unityrtc.controller;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudVideoSourceEvent;
import com.qihoo.livecloud.tools.CodecConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.unityrtc.HostInConstant;
import com.qihoo.unityrtc.BasicConfig;
import com.qihoo.unityrtc.common.LibTaskController;

import java.io.File;
import java.io.IOException;

import logger.XLog;

public class WorkerThread extends Thread implements VideoSourceListener {
	
	/**
	 * Message codes for WorkerThreadHandler; each must stay distinct.
	 */
	private static final int ACTION_WORKER_THREAD_QUIT  = 4112;
	private static final int ACTION_WORKER_JOIN_CHANNEL = 8208;
	private static final int ACTION_WORKER_LEAVE_CHANNEL = 8209;
	private static final int ACTION_WORKER_CONFIG_ENGINE = 8210;
	private static final int ACTION_WORKER_PREVIEW = 8212;

	private final Context mContext;
	
	private QHLiveCloudHostInEngine mHostInEngine;
	private QHLiveCloudEngineEventHandler mEngineEventHandler;
	private QHLiveCloudVideoSourceEvent mVideoSource;
	//是否使用默认的摄像头采集
	private boolean mUseVideoCapture;
	private boolean mUseExternalRender = false;
	/**
	 * Volatile because it is written on the worker thread and polled from other threads by
	 * waitForReady.
	 */
	private volatile boolean mReady;

	private WorkerEvent mWorkerEvent;

	public WorkerThread(boolean useVideoCapture) {
		mUseVideoCapture = useVideoCapture;
		mContext = BasicConfig.getInstance().getContext();
		mEngineEventHandler = HostInCallback.getInstance();
	}

	public void setWorkerEvent(WorkerEvent workerEvent) {
		this.mWorkerEvent = workerEvent;
	}

	/**
	 * Sleeps in 20 ms steps until run has created mWorkerHandler. Posting from other threads uses
	 * that handler, so it must exist first.
	 */
	public final void waitForReady() {
		while (!mReady) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.d("LiveCloudHostIn",
					"wait for " + WorkerThread.class.getSimpleName());
		}
	}

	public boolean isReady() {
		return mReady;
	}

	public void setUseExternalRender(boolean useExternalRender) {
		mUseExternalRender = useExternalRender;
	}

	/**
	 * Once run has set mReady, calling start again does not start the thread.
	 */
	@Override
	public synchronized void start() {
		if (!isReady())
			super.start();
	}

	@Override
	public void run() {
		// Looper.prepare must come before creating the handler, which binds to this thread's
		// looper.
		Looper.prepare();

		mWorkerHandler = new WorkerThreadHandler(this);

		ensureRtcEngineExReadyLock();
		
		// mReady becomes true even if engine creation failed; later actions then try to create the
		// engine again.
		mReady = true;
		
		Looper.loop();
	}

	/**
	 * Makes sure the directory and file exist on external storage. A failed create only prints the
	 * error, and the path is still returned.
	 */
	private String getLogPath() {
		String rtcContextPath = Environment.getExternalStorageDirectory() +
				File.separator + "hostinLog";
		String logFileName = "rtc.log";
		File sdDir = new File(rtcContextPath);
		File logFile = new File(rtcContextPath + File.separator + logFileName);
		if(!sdDir.exists())
			sdDir.mkdirs();
		if(!logFile.exists()){
			try {
				logFile.createNewFile();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return rtcContextPath + File.separator + logFileName;
	}

	/**
	 * Creates the engine once, on the worker thread. On failure it shows a toast through
	 * LibTaskController and returns null, leaving mHostInEngine null so the next call tries again.
	 */
	private QHLiveCloudHostInEngine ensureRtcEngineExReadyLock() {
		if (mHostInEngine == null) {
			mHostInEngine = QHLiveCloudEngine.getInstance().createHostInEngine(
					mContext,
					mUseVideoCapture,
					mUseExternalRender,
					mEngineEventHandler);
			if(mHostInEngine==null){
				LibTaskController.autoPost(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "Create HostInEngine Failed!", Toast.LENGTH_LONG).show();
					}
				});
				return null;
			}
			mHostInEngine.setChannelProfile(1);

			mVideoSource = QHLiveCloudEngine.getInstance().getCurrVideoSource();
			
			if (mVideoSource != null) {
				mVideoSource.attach();
				// Transfer mode 2 is chosen only for GPU capture on a device that supports
				// hardware encoding; any other case gets mode 1.
				if(HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU
						&& CodecConfig.getInstance().supportRtcHardwareEncode() ){
					mVideoSource.setVideoTransMode(2);
				}else{
					mVideoSource.setVideoTransMode(1);
				}
			}

			mHostInEngine.enableVideo();
			mHostInEngine.setLogFile(getLogPath());
			mHostInEngine.enableDualStreamMode(true);
			// Hardware encoding also needs an SDK level above KitKat.
			if(HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU
					&& Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
					&& CodecConfig.getInstance().supportRtcHardwareEncode()){
				mHostInEngine.useHardwareEncoder(true);
			}
		}
		return mHostInEngine;
	}

	public QHLiveCloudHostInEngine getHostInEngine() {
		return mHostInEngine;
	}
	
	/**
	 * Off the worker thread, the arguments are boxed into an Object[] in role-then-profile order.
	 * handleMessage unboxes them in that order and calls this method again on the worker thread.
	 */
	public final void configEngine(int cRole, int vProfile) {
		if (Thread.currentThread() != this) {
			Logger.w("LiveCloudHostIn",
					"configEngine() - worker thread asynchronously " + cRole
							+ " " + vProfile);
			Message envelop = new Message();
			envelop.what = ACTION_WORKER_CONFIG_ENGINE;
			envelop.obj = new Object[] { cRole, vProfile };
			mWorkerHandler.sendMessage(envelop);

			return;
		}

		// Nothing to configure when the engine could not be created.
		if (ensureRtcEngineExReadyLock() == null)
			return;
		
		mHostInEngine.setVideoProfile(vProfile, true);
		mHostInEngine.setClientRole(cRole);
	}

	//是否开始预览
	public final void preview(boolean start) {
		if(Thread.currentThread() != this) {
			Message envelop = new Message();
			envelop.what = ACTION_WORKER_PREVIEW;
			envelop.obj = start;
			mWorkerHandler.sendMessage(envelop);
			return;
		}
		// Exceptions from starting or stopping preview are logged and not passed on.
		ensureRtcEngineExReadyLock();
		try{
			if(start) {
				mHostInEngine.startPreview();
			} else {
				mHostInEngine.stopPreview();
			}
		} catch (Exception e) {
			XLog.error("Taylor", e);
		}
	}
	
	public final void joinChannel(String channel, String uid, int streamMode) {
		if (Thread.currentThread() != this) {
			Logger.w("LiveCloudHostIn",
					"joinChannel() - worker thread asynchronously "
							+ channel + " " + uid);
			Message envelop = new Message();
			envelop.what = ACTION_WORKER_JOIN_CHANNEL;
			envelop.obj = new Object[] { channel, uid, streamMode };

			mWorkerHandler.sendMessage(envelop);
			return;
		}
		//create engine if needed; with none, there is no channel to join
		if (ensureRtcEngineExReadyLock() == null)
			return;


		// A negative result is shown to the user as a toast.
		int res = mHostInEngine.joinChannel(channel, uid, streamMode);
		//针对进入频道失败的提示
		if(res < 0){
			showToast("加入频道失败， result: "+res);
		}
	}

	public final void leaveChannel(final String channel) {
		if (Thread.currentThread() != this) {
			Logger.w("LiveCloudHostIn",
					"LiveCloudHostIn:  leaveChannel() - worker thread asynchronously "
							+ channel);
			Message envelop = new Message();
			envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
			envelop.obj = channel;
			mWorkerHandler.sendMessage(envelop);
			return;
		}

		// The channel argument is used only for logging; the engine leaves whatever channel it is
		// in.
		if(mHostInEngine!=null)
		mHostInEngine.leaveChannel();

		Logger.w("LiveCloudHostIn", "LiveCloudHostIn: lee, WorkerThread leaveChannel() , channel: " + channel);
	}

	/**
	 * From other threads this only posts the quit message, and it does nothing if run has not yet
	 * made the handler.
	 */
	public final void exit() {
		if (Thread.currentThread() != this) {
			if(mWorkerHandler!=null) {
				Logger.w("LiveCloudHostIn",
						"LiveCloudHostIn:  exit() - worker thread asynchronously...");
				mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
			}
			return;
		}

		// The order of teardown matters. The video source is detached before the engine is
		// destroyed. The looper is then quit and the handler released, so a message that still
		// arrives is logged and ignored. Only after that is the listener told.
		mReady = false;

		if (mVideoSource != null) {
			mVideoSource.detach();
			mVideoSource = null;
		}

		if (mHostInEngine != null) {
			mHostInEngine.destroy();
			mHostInEngine = null;
		}
		
		Looper.myLooper().quit();

		if(mWorkerHandler!=null) {
			mWorkerHandler.release();
		}
		if (mWorkerEvent != null) {
			mWorkerEvent.onExit();
		}
	}

	public void showToast(final String content){
		LibTaskController.autoPost(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Holds the thread through a field that release clears, so messages handled after exit no
	 * longer reach it.
	 */
	private static final class WorkerThreadHandler extends Handler {
		private WorkerThread mWorkerThread;

		WorkerThreadHandler(WorkerThread thread) {
			mWorkerThread = thread;
		}

		public void release() {
			mWorkerThread = null;
		}

		@Override
		public void handleMessage(Message msg) {
			if(mWorkerThread==null){
				Logger.w("LiveCloudHostIn", "handler is already released! "+msg.what);
				return;
			}
			// Each case unpacks msg.obj in the shape the posting method built and calls that
			// method again. Because it now runs on the worker thread, the method takes its direct
			// path.
			switch (msg.what) {
			case ACTION_WORKER_JOIN_CHANNEL: {
				Object[] data = (Object[]) msg.obj;
				mWorkerThread.joinChannel((String) data[0], (String) data[1], (Integer) data[2]);
				break;
			}

			case ACTION_WORKER_LEAVE_CHANNEL: {
				String channel = (String) msg.obj;
				mWorkerThread.leaveChannel(channel);
				break;
			}

			case ACTION_WORKER_THREAD_QUIT: {
				mWorkerThread.exit();
				break;
			}

			case ACTION_WORKER_CONFIG_ENGINE: {
				Object[] data = (Object[]) msg.obj;
				mWorkerThread.configEngine((Integer) data[0], (Integer) data[1]);

				break;
			}

			case ACTION_WORKER_PREVIEW: {
				mWorkerThread.preview((Boolean) msg.obj);

				break;
			}
			}
		}
	}

	private WorkerThreadHandler mWorkerHandler;

	public interface WorkerEvent {
		void onExit();
	}

	/**
	 * Forwards each frame with its rotation, timestamp and format unchanged and zeros for the four
	 * middle arguments. With no video source, such as before engine setup or after exit, the frame
	 * is dropped and an error is logged.
	 */
	@Override
	public void onFrameAvailable(byte[] data, int width, int height,
								 int rotation, long timestamp, int format) {
		if(mVideoSource!=null){
			mVideoSource.deliverFrame(data, width, height, 0, 0, 0, 0, rotation, timestamp, format);
		}else{
			Logger.e("LiveCloudHostIn", "LiveCloudHostIn, onFrameAvailable failed, QHLiveCloudVideoSourceEvent is null....");
		}
	}

	@Override
	public SurfaceTexture getSurfaceTexture(int width, int height) {
		return mVideoSource != null ?
				mVideoSource.getSurfaceTexture(width, height) : null;
	}
}
