/*
 * Starts WeChat sign-in for the Unity game. The constructor creates a WeChat API client for the
 * app id, using the context from BasicConfig. weChatLogin then either sends an authorization
 * request or, when WeChat is missing, tells the Unity object GameMain through WeChatNotInstall.
 */
package com.qihoo.unitylogin;

import com.qihoo.unityrtc.BasicConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import logger.XLog;

public class UnityLoginImp {
    private UnityLoginCallback callback = new UnityLoginCallback() {
        @Override
        public void authSuccess(String code) {
        }

        @Override
        public void authFailed(String err) {
        }

        @Override
        public void noInstallWechat() {
            XLog.debug("Morgan", "noInstallWechat");
            UnityPlayer.UnitySendMessage("GameMain", "WeChatNotInstall", "");
        }

    };
    private IWXAPI api;

    public UnityLoginImp() {
        api = WXAPIFactory.createWXAPI(BasicConfig.getInstance().getContext(),
                Constants.APP_ID);
    }

    /**
     * Always returns 0, whether the request was sent or WeChat is missing; the outcome of
     * authorization does not come back through this return value.
     */
    public int weChatLogin() {
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.noInstallWechat();
            }
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // Requests the user-info scope with a fixed state value.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            api.sendReq(req);
        }

        return 0;
    }

    public boolean isInstalledWeChat()
    {
        return api.isWXAppInstalled();
    }
}
