/*
 * Stand-in for the live-cloud engine's factory: makes a stand-in engine bound to an event handler.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import android.content.Context;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudVideoSourceEvent;

public class QHLiveCloudEngine {
    private static final QHLiveCloudEngine instance = new QHLiveCloudEngine();

    private volatile QHLiveCloudHostInEngine hostInEngine;
    private volatile QHLiveCloudVideoSourceEvent videoSource;

    public static QHLiveCloudEngine getInstance() {
        return instance;
    }

    public QHLiveCloudHostInEngine createHostInEngine(Context context, boolean useVideoCapture,
            boolean useExternalRender, QHLiveCloudEngineEventHandler handler) {
        hostInEngine = new QHLiveCloudHostInEngine(handler);
        videoSource = new QHLiveCloudVideoSourceEvent();
        return hostInEngine;
    }

    public QHLiveCloudVideoSourceEvent getCurrVideoSource() {
        return videoSource;
    }

    /**
     * The engine made last; for the example and the tests, which play the network's part.
     */
    public QHLiveCloudHostInEngine getHostInEngine() {
        return hostInEngine;
    }
}
