package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;

import com.qihoo.unityrtc.BasicConfig;

/**
 * The application context, as the SDK init left it in BasicConfig.
 */
public class AppConfig {

    /**
     * Null until the SDK init has set the context in BasicConfig.
     */
    public static Context getAppContext() {
        return BasicConfig.getInstance().getContext();
    }
}
