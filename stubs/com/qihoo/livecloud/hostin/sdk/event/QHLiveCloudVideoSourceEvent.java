/*
 * Stand-in for the live-cloud engine's external video source, which would encode the frames that
 * the GPU recorder delivers. No encoder is here: it logs what it is asked.
 */
package com.qihoo.livecloud.hostin.sdk.event;

import android.graphics.SurfaceTexture;
import android.util.Log;

public class QHLiveCloudVideoSourceEvent {
    private static final String TAG = "QHLiveCloudVideoSourceEvent";

    public void attach() {
        Log.i(TAG, "attach");
    }

    public void detach() {
        Log.i(TAG, "detach");
    }

    public void setVideoTransMode(int mode) {
        Log.i(TAG, "setVideoTransMode " + mode);
    }

    public void deliverFrame(byte[] data, int width, int height, int cropLeft, int cropTop, int cropRight,
            int cropBottom, int rotation, long timestamp, int format) {
        Log.i(TAG, "deliverFrame " + width + "x" + height);
    }

    public SurfaceTexture getSurfaceTexture(int width, int height) {
        Log.i(TAG, "getSurfaceTexture " + width + "x" + height);
        return null;
    }
}
