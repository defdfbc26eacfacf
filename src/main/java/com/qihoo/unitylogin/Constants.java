/*
 * Holds the WeChat app id that UnityLoginImp uses to create its API client.
 */
package com.qihoo.unitylogin;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
