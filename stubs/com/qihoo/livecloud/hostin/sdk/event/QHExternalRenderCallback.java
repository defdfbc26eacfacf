/*
 * Stand-in for the live-cloud engine's external renderer of a remote user's decoded video.
 */
package com.qihoo.livecloud.hostin.sdk.event;

import java.nio.ByteBuffer;

public interface QHExternalRenderCallback {
    int dequeueInputBuffer(int width, int height, int stride);

    ByteBuffer getInputBuffer(int index);

    void queueInputBuffer(int index, String uid, int width, int height, int stride);
}
