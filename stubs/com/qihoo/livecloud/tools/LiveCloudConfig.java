/*
 * Stand-in for the live cloud tools' LiveCloudConfig: a plain holder of the
 * session values the controllers fill in.
 */
package com.qihoo.livecloud.tools;

public class LiveCloudConfig {

    private String cid;
    private String uid;
    private String ver;
    private String bid;
    private String sid;
    private String mid;
    private String net;
    private String sn;
    private String sign;
    private String ts;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getNet() {
        return net;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
