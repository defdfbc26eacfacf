/*
 * The application entry point, which starts the UnityBridgeSDK singleton with this application
 * once the base application's onCreate has finished.
 */
package com.qihoo360.huajiaolangrensha;

import com.qihoo.UnityBridgeSDK;
import com.qihoo.gamecenter.sdk.matrix.QihooApplication;

public class UnityBridgeApp extends QihooApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        UnityBridgeSDK.getInstance().init(this);
    }
}
