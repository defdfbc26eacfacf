/*
 * Receives local video frames and, while preview is on, records their size and passes each frame
 * to a native routine chosen by the capture mode. The controller reads the size through the
 * getters.
 */
package com.qihoo.unityrtc.controller;

import com.qihoo.livecloud.hostin.sdk.event.QHLocalVideoRenderCallback;
import com.qihoo.unityrtc.HostInConstant;

import logger.XLog;

public class UnityLocalDataCallback implements QHLocalVideoRenderCallback {
    private int width;
    private int height;
    /**
     * Written by the controller and read on the frame thread.
     */
    private volatile boolean isPreview;

    static {
        System.loadLibrary("stlport_shared");
        System.loadLibrary("yuv_shared");
        System.loadLibrary("YUVDemo");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    @Override
    synchronized public void onFrameAvailable(byte[] bytes, int width, int height) {
        if (!isPreview)
            return;

        // Logs only when the frame size changes.
        if (this.width != width || this.height != height) {
            XLog.debug("Kevin", "=====onFrameAvailable  bytes.length=" + bytes.length + " width="
                    + width + " height=" + height);
        }

        this.width = width;
        this.height = height;

        if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME) {
            NV12ToARGB(bytes, width, height);

        } else if (HostInConstant.CURR_VIDEO_CAPTURE == HostInConstant.VideoCapture.RECORD_GPU) {
            ARGBTOBuffer(bytes, width, height);
        }


    }


    public native void NV12ToARGB(byte[] frame, int width, int height);
    public native void ARGBTOBuffer(byte[] frame, int width, int height);

}
