/*
 * Stand-in for the live cloud tools' CodecConfig: tells whether the device
 * has a hardware H.264 encoder, checked on every call.
 */
package com.qihoo.livecloud.tools;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public class CodecConfig {

    private static final CodecConfig INSTANCE = new CodecConfig();

    private CodecConfig() {
    }

    public static CodecConfig getInstance() {
        return INSTANCE;
    }

    public boolean supportRtcHardwareEncode() {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder() || !supportsAvc(info)) {
                continue;
            }
            if (isHardware(info)) {
                return true;
            }
        }
        return false;
    }

    private static boolean supportsAvc(MediaCodecInfo info) {
        for (String type : info.getSupportedTypes()) {
            if ("video/avc".equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHardware(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName();
        return !name.startsWith("OMX.google.") && !name.startsWith("c2.android.");
    }
}
