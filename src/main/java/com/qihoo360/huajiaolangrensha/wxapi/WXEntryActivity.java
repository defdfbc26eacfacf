/*
 * Receives WeChat open SDK results for this app and forwards login outcomes to Unity. On create,
 * or when a new intent arrives, the activity hands the intent to IWXAPI, which calls back onResp.
 * onResp maps the error code to the inner callback, which sends a message to the Unity object
 * GameMain, and then the activity finishes.
 */
package com.qihoo360.huajiaolangrensha.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.unitylogin.UnityLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import logger.XLog;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private IWXAPI api;
    /**
     * Bridges auth results to Unity. Success sends the auth code to WeChatLoginCallBack; any
     * failure sends the error name to WeChatLoginCancel; noInstallWechat does nothing here.
     */
    private UnityLoginCallback callback = new UnityLoginCallback() {
        @Override
        public void authSuccess(String code) {
            XLog.debug("Morgan", "authSuccess");
            UnityPlayer.UnitySendMessage("GameMain", "WeChatLoginCallBack", code);
        }

        @Override
        public void authFailed(String errorMsg) {
            XLog.debug("Morgan", "authFailed");
            UnityPlayer.UnitySendMessage("GameMain", "WeChatLoginCancel", errorMsg);
        }

        @Override
        public void noInstallWechat() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("====resp.errCode======== " + resp.errCode);
        switch (resp.errCode) {
            // A successful response is treated as a login reply: the cast to SendAuth.Resp reads
            // its code, which is passed on to Unity.
            case BaseResp.ErrCode.ERR_OK:
                //成功
                String code = ((SendAuth.Resp) resp).code;
                callback.authSuccess(code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                callback.authFailed("ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                callback.authFailed("ERR_UNSUPPORT");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callback.authFailed("ERR_USER_CANCEL");
                break;
            default:
                //其他错误
                callback.authFailed("ERR_UNKNOWN");
                break;
        }
        // Finishes after each response is dispatched, whether it succeeded or failed, so the
        // activity does not stay open.
        finish();
    }

}
