/*
 * Holds URL fragments: the scheme prefixes, the API host and path, and full configuration-file
 * URLs in Other, built by joining HTTPS with a host and path.
 */
package com.com.bralefen.sdk.hjbase.network;

public class HttpConstant {

    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    public static final String HOST = "api.open.live.example";
    public static final String DEV_MODE = "";

    //api
    public static final String HOST_PARTNER = "api.open.live.example/api/";

    /*
     * 其他地址
     */
    public static class Other {
        /**
         * Not final, so code can reassign these URLs at runtime.
         */
        public static String pluginConfig = HTTPS + "img.vod.example/vod/vod-system-bj/android_player_plugin_config2.json";
        public static String resourceConfig = HTTPS + HOST + "/static/android_resource_config.json";
    }


}
