/*
 * Eagerly created singleton that starts the SDK once per process. init stores the application
 * context, turns off debug and Logger output, and builds a fresh XLog file log. It then installs a
 * crash handler and reports app start to stats.
 */
package com.qihoo.unityrtc;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.unityrtc.common.x;

import java.io.File;

import logger.DefaultUEH;
import logger.LibConifg;
import logger.UEHConfig;
import logger.XLog;

public class UnityRTCSDK {
    private static UnityRTCSDK instance = new UnityRTCSDK();
    private boolean hasInited;

    private UnityRTCSDK() {

    }

    public static UnityRTCSDK getInstance() {
        return instance;
    }

    public void init(Application application) {
        System.out.println("=====initSDK");

        // hasInited is set before any setup runs, so later calls return at once even if an earlier
        // call threw.
        if (hasInited) {
            return;
        }
        hasInited = true;
        BasicConfig.getInstance().setContext(application);
        x.Ext.setDebug(false);

        Logger.disable();
        initLog();
        //init UEH
        initUEH(application);

        //统计SDK
        Stats.notifyAppStart(HostInConstant.BID, HostInConstant.VERSION, Build.VERSION.RELEASE, DeviceIDUtils.getIMEI2(application), HostInConstant.CLOUD_CONFIG_URL);
        XLog.debug("Robin", "======initSDK");
    }

    private void initLog(){
        String logDir = LibConifg.getLogDefaultDir() + File.separator
                + "logs";
        XLog.LogOptions logOptions = new XLog.LogOptions();
        logOptions.logFileName = "unity_rtc_logs.txt";
        // The old log directory is removed before initialize, so each start begins with an empty
        // log.
        XLog.removeDir(new File(logDir));
        logOptions.logLevel = 5;
        logOptions.honorVerbose = false;
        XLog.initialize(logDir, logOptions);
    }

    private void initUEH(Context applicationContext) {
        // The current default handler is read before it is replaced, so DefaultUEH gets the
        // previous handler and not itself.
        Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
        DefaultUEH dueh = new DefaultUEH(defHandler, applicationContext,
                UEHConfig.getInstance());
        Thread.setDefaultUncaughtExceptionHandler(dueh);
    }
}
