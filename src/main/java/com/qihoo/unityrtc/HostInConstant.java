/*
 * Holds shared constants for the host integration: the log tag, stats identifiers and version,
 * video profile values with a default index, server URLs, and the capture mode chosen at runtime.
 */
package com.qihoo.unityrtc;

public class HostInConstant {
    public static final String TAG = "LiveCloudHostIn";
    public static final String CID = "live_bralefen_v2";
    /**
     * UnityRTCSDK.init passes BID and VERSION to Stats.notifyAppStart.
     */
    public static final String BID = "bralefen";
    // 版本号
    public static final String VERSION = "v2.0";

    /**
     * Indexes VIDEO_PROFILES, so the default is the seventh entry, 38.
     */
    public static final int DEFAULT_PROFILE_IDX = 6;

    public static int[] VIDEO_PROFILES = {22, 23, 30, 32, 33, 35, 38, 42, 45, 47, 48, 50, 52};
    /**
     * 根据需要配置统计信息
     */
    public static final String CLOUD_CONFIG_URL = "http://sdk.live.example/";
    public static final String D_URL_debug = "http://203.0.113.240/";
    public static final String D_URL_release = "http://g2.live.example/";

    /**
     * How local video is captured; UnityBridgeSDK.init sets it from the SDK level.
     */
    public static VideoCapture CURR_VIDEO_CAPTURE;

    public enum VideoCapture {
        RECORD_ONPREVIEWFRAME,
        RECORD_GPU
    }
}
