/*
 * Receives raw video frames with their size and format, and supplies a SurfaceTexture of a
 * requested size.
 */
package com.qihoo.unityrtc.controller;

import android.graphics.SurfaceTexture;

public interface VideoSourceListener {

    void onFrameAvailable(byte[] data, int width, int height, int pixelStride, long timeStamp, int format);

    SurfaceTexture getSurfaceTexture(int width, int height);

}
