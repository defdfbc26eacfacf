/*
 * Runs one scheduling request to get stream server addresses. The caller must supply a
 * LiveCloudConfig and a callback, through the constructor or the setters, before calling prepare.
 * prepare checks them, then calls Schedule.scheduleDoscheduling, passing the config's sid and sign
 * together with the optional ssn and pKsn. When the schedule callback reports event 4 with
 * addresses, the server fields are copied into the shared QHLiveCloudConfig singleton and success
 * is reported with the returned SN. Any other event reports -1 with an error message.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import android.text.TextUtils;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Schedule;
import com.qihoo.livecloud.tools.ScheduleCallBack;
import com.qihoo.livecloud.tools.ServerAddrs;

/**
 * Using for schedule
 */
public class QHLiveCloudHostInPrepare {
    private LiveCloudConfig mLiveCloudConfig;
    private QHLiveCloudPrepareCallBack mCallBack;
    /**
     * This is the default schedule endpoint, and setScheduleUrl replaces it. An empty or null
     * value makes prepare throw.
     */
    private String mUrl = "http://schedule.example/";
    private String mSsn;
    private String mPKsn;
    /**
     * No method in this class changes it, so every request passes protocol 1.
     */
    private int mProto = 1;

    public QHLiveCloudHostInPrepare() {
    }

    public QHLiveCloudHostInPrepare(LiveCloudConfig liveCloudConfig, QHLiveCloudPrepareCallBack callBack) {
        mLiveCloudConfig = liveCloudConfig;
        mCallBack = callBack;
    }

    public void setScheduleUrl(String url) {
        mUrl = url;
    }

    public void setCallBack(QHLiveCloudPrepareCallBack callback) {
        mCallBack = callback;
    }

    public void setLiveCloudConfig(LiveCloudConfig config) {
        this.mLiveCloudConfig = config;
    }

    public void setSsn(String ssn) {
        this.mSsn = ssn;
    }

    public void setPKsn(String pKsn) {
        this.mPKsn = pKsn;
    }

    /**
     * 开启调度去取推流ip地址<br>
     * <b>注意: </b><i>调用一次后就会调用{@link QHLiveCloudPrepareCallBack#scheduleCallback(int, String, String)} </i>
     * @return 固定返回-1
     */
    public int prepare() {
        // The checks run in the order config, callback, then URL, and each one throws a
        // RuntimeException before any request is sent.
        if (mLiveCloudConfig == null) {
            throw new RuntimeException("Config is null, Please set LiveCloudConfig!");
        }
        if (mCallBack == null) {
            throw new RuntimeException("CallBack is null, Please set QHLiveCloudPrepareCallBack!");
        }
        if (TextUtils.isEmpty(mUrl)) {
            throw new RuntimeException("Schedule url is null, Please set mUrl!");
        }
        
        if (Logger.LOG_ENABLE) Logger.d("LiveCloudHostIn", "LiveCloudHostIn, Schedule url: " + mUrl);

        // mSsn and mPKsn stay null unless their setters were called, and they are passed as they
        // stand.
        Schedule.scheduleDoscheduling(mLiveCloudConfig.getSid(), mUrl, 0, 0, "10", null, 1, mProto, mSsn, mPKsn, mLiveCloudConfig.getSign(), new ScheduleCallBack() {
            @Override
            public void scheduleState(int evt, String sid, ServerAddrs addrs) {
                if (Logger.LOG_ENABLE) Logger.e("LiveCloudHostIn", "enent = " + evt + " sid = " + sid);
                if (addrs != null) {
                    if (Logger.LOG_ENABLE) Logger.e("LiveCloudHostIn", addrs.toString());
                }
                if (evt == 4) {
                    if (addrs != null) {
                        // The shared config is filled in before scheduleCallback runs, so the
                        // callback already sees the new key, token, address and SN.
                        QHLiveCloudConfig.getInstance().setAesKey(addrs.getAesKey());
                        QHLiveCloudConfig.getInstance().setAppId(addrs.getAppID());
                        QHLiveCloudConfig.getInstance().setIsp(addrs.getIsp());
                        QHLiveCloudConfig.getInstance().setMainAddr(addrs.getMainAddr());
                        QHLiveCloudConfig.getInstance().setSN(addrs.getSn());
                        QHLiveCloudConfig.getInstance().setToken(addrs.getToken());
                        QHLiveCloudConfig.getInstance().setLiveCloudConfig(mLiveCloudConfig);
                        mCallBack.scheduleCallback(0, addrs.getSn(), "");
                    }
                } else {
                    if (mCallBack != null) {
                        // For example, event 3 produces the message "schedule failed, event:3"
                        // with code -1 and a null SN.
                        String errMsg = "schedule failed, event:" + evt;
                        mCallBack.scheduleCallback(-1, null, errMsg);
                    }
                }
            }
        });
        // The result of scheduling reaches the caller only through the callback; this value never
        // changes.
        return -1;
    }
}
