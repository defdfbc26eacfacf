/*
 * Gives Unity a singleton entry point for WeChat login that logs each call and delegates to the
 * one UnityLoginImp created with it; the static initSDK separately initialises the shared bridge
 * SDK.
 */
package com.qihoo.unitylogin;

import android.app.Application;

import com.qihoo.UnityBridgeSDK;

import logger.XLog;

public class UnityLoginInterface {
    private static UnityLoginInterface instance = null;

    private UnityLoginImp uLogin;

    /**
     * Creates the instance, and with it the WeChat API client, on the first call.
     */
    public static UnityLoginInterface getInstance() {
        if (instance == null) {
            instance = new UnityLoginInterface();
        }
        return instance;
    }

    private UnityLoginInterface() {
        uLogin = new UnityLoginImp();
    }


    public static void initSDK(Application application) {
        UnityBridgeSDK.getInstance().init(application);
    }

    public void weChatLogin() {
        XLog.debug("Morgan","===weChatLogin");
        uLogin.weChatLogin();
    }

    public boolean isInstalledWeChat() {
        XLog.debug("Morgan","isInstalledWeChat");
        return uLogin.isInstalledWeChat();
    }
}
