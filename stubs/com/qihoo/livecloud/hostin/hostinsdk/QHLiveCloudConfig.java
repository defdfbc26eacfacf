/*
 * Stand-in for the live-cloud engine's process-wide config: holds what scheduling hands it.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import com.qihoo.livecloud.tools.LiveCloudConfig;

public class QHLiveCloudConfig {
    private static final QHLiveCloudConfig instance = new QHLiveCloudConfig();

    private String aesKey;
    private String appId;
    private String isp;
    private String mainAddr;
    private String sn;
    private String token;
    private LiveCloudConfig liveCloudConfig;

    public static QHLiveCloudConfig getInstance() {
        return instance;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setMainAddr(String mainAddr) {
        this.mainAddr = mainAddr;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLiveCloudConfig(LiveCloudConfig liveCloudConfig) {
        this.liveCloudConfig = liveCloudConfig;
    }
}
