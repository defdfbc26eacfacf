/*
 * Stand-in for the camera, GL recorder, beauty and face-sticker controller, which needs a camera
 * and a GL context. It keeps and logs what it is given; what the camera would record, the tests give
 * through deliverLocalFrame.
 */
package com.qihoo.livecloudrefactor.hostin.livingcamera;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.qihoo.livecloud.hostin.sdk.event.QHLocalVideoRenderCallback;
import com.qihoo.unityrtc.controller.VideoSourceListener;

public class HostInRecorderController {
    private static final String TAG = "HostInRecorderController";
    private static volatile HostInRecorderController current;

    private volatile VideoSourceListener videoSourceListener;
    private volatile QHLocalVideoRenderCallback localRender;
    private volatile boolean recording;

    public HostInRecorderController(Activity activity) {
        current = this;
        Log.i(TAG, "new for " + activity.getClass().getSimpleName());
    }

    /**
     * The recorder made last; for the tests, which play the camera's part.
     */
    public static HostInRecorderController getCurrent() {
        return current;
    }

    public void setScreenWH(int width, int height) {
        Log.i(TAG, "setScreenWH " + width + "x" + height);
    }

    public void setOrientation(int orientation) {
        Log.i(TAG, "setOrientation " + orientation);
    }

    public void initGLSurfaceView(GLSurfaceView view) {
        Log.i(TAG, "initGLSurfaceView");
    }

    public void setVideoSize(int width, int height) {
        Log.i(TAG, "setVideoSize " + width + "x" + height);
    }

    public void setMeiyanIndex(float value) {
        Log.i(TAG, "setMeiyanIndex " + value);
    }

    public void resumeCamera() {
        Log.i(TAG, "resumeCamera");
    }

    public void startCameraRecorder() {
        recording = true;
        Log.i(TAG, "startCameraRecorder");
    }

    public void releaseCamera() {
        recording = false;
        Log.i(TAG, "releaseCamera");
    }

    public void destroy() {
        recording = false;
        Log.i(TAG, "destroy");
    }

    public void setVideoSourceListener(VideoSourceListener listener) {
        videoSourceListener = listener;
        Log.i(TAG, "setVideoSourceListener");
    }

    public void setLocalVideoRenderCallback(QHLocalVideoRenderCallback callback) {
        localRender = callback;
        Log.i(TAG, "setLocalVideoRenderCallback");
    }

    public void openFaceu(String faceuId, String path) {
        Log.i(TAG, "openFaceu " + faceuId + " " + path);
    }

    public void stopFaceu() {
        Log.i(TAG, "stopFaceu");
    }

    /**
     * A recorded ARGB frame, handed to the video source and the local render callback while the
     * camera records. Returns whether it was recorded.
     */
    public boolean deliverLocalFrame(byte[] frame, int width, int height) {
        if (!recording) {
            return false;
        }
        if (videoSourceListener != null) {
            videoSourceListener.onFrameAvailable(frame, width, height, 0, System.nanoTime(), 0);
        }
        if (localRender != null) {
            localRender.onFrameAvailable(frame, width, height);
        }
        return true;
    }
}
