package com.qihoo.unitylogin;

/**
 * Outcome of a WeChat login: the auth code, a failure, or WeChat missing on the device.
 */
public interface UnityLoginCallback {

    void authSuccess(String code);

    void authFailed(String errorMsg);

    /**
     * A separate outcome from authFailed, for devices without WeChat.
     */
    void noInstallWechat();
}
