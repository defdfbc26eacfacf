/*
 * Stand-in for the live-cloud engine's receiver of local camera frames.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHLocalVideoRenderCallback {
    void onFrameAvailable(byte[] frame, int width, int height);
}
