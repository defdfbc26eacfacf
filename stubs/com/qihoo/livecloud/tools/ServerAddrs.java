/*
 * Stand-in for the live cloud tools' ServerAddrs: the answer of the
 * scheduling server.
 */
package com.qihoo.livecloud.tools;

public class ServerAddrs {

    private final String aesKey;
    private final String appID;
    private final String isp;
    private final String mainAddr;
    private final String sn;
    private final String token;

    public ServerAddrs(String aesKey, String appID, String isp, String mainAddr, String sn, String token) {
        this.aesKey = aesKey;
        this.appID = appID;
        this.isp = isp;
        this.mainAddr = mainAddr;
        this.sn = sn;
        this.token = token;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAppID() {
        return appID;
    }

    public String getIsp() {
        return isp;
    }

    public String getMainAddr() {
        return mainAddr;
    }

    public String getSn() {
        return sn;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "ServerAddrs{aesKey=" + aesKey + ", appID=" + appID + ", isp=" + isp
                + ", mainAddr=" + mainAddr + ", sn=" + sn + ", token=" + token + "}";
    }
}
