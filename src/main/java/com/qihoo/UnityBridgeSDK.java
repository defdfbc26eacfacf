/*
 * Sets up the SDK's shared services once per process through a single eagerly created instance.
 * The first init call stores the application context, switches off debug and logger output,
 * configures file logging and installs a crash handler. It then unpacks effect model files, starts
 * Bugly crash reporting and reports app start to stats. Finally it picks the video capture mode
 * from the device API level and records it in both a preference and a static constant.
 */
package com.qihoo;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloudrefactor.hostin.faceu.EffectManager;
import com.qihoo.unityrtc.HostInConstant;
import com.com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.qihoo.unityrtc.BasicConfig;
import com.qihoo.unityrtc.common.x;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import logger.DefaultUEH;
import logger.LibConifg;
import logger.UEHConfig;
import logger.XLog;

public class UnityBridgeSDK {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock of its
     * own.
     */
    private static UnityBridgeSDK instance = new UnityBridgeSDK();

    /**
     * Set to true before any setup step runs, so every later init call returns at once, even if
     * the first call failed partway through.
     */
    private boolean hasInited;

    /**
     * 隐藏构造函数。防止外部实例化
     */
    private UnityBridgeSDK(){}

    /**
     * 获得类实例对象
     * @return
     */
    public static UnityBridgeSDK getInstance() {
        return instance;
    }

    /**
     * 初始化SDK 只需要初始化一次
     * @param application 需要在你程序自定义的Application中初始化UnityBridgeSDK
     */
    public void init(Application application){
        if(!hasInited){
            hasInited = true;
            BasicConfig.getInstance().setContext(application);
            x.Ext.setDebug(false);
            Logger.disable();
            initLog();
            initUEH(application);
            EffectManager.copyAndUnzipModelFiles();
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", true);

            Stats.coreOnAppStart("game", "v2.0", DeviceIDUtils.getIMEI2(application), "http://stats.example/");

            // API 20及以上使用gpu采集，否则使用录制
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                PreferenceManager.setBoolean("key_video_capture", false);
                HostInConstant.CURR_VIDEO_CAPTURE = HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME;
            } else {
                PreferenceManager.setBoolean("key_video_capture", true);
                HostInConstant.CURR_VIDEO_CAPTURE = HostInConstant.VideoCapture.RECORD_GPU;
            }

            XLog.debug("Dana", "======initSDK");
        }
    }

    private void initLog(){
        // The log folder is a "logs" subfolder of the library's default log directory.
        String logDir = LibConifg.getLogDefaultDir() + File.separator + "logs";
        XLog.LogOptions logOptions = new XLog.LogOptions();
        logOptions.logFileName = "unity_rtc_logs.txt";
        logOptions.logLevel = 2;
        logOptions.honorVerbose = false;
        XLog.initialize(logDir, logOptions);
    }

    private void initUEH(Context context){
        // The current default handler is read before it is replaced so it can be passed to
        // DefaultUEH along with the context and config.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        DefaultUEH customCrashExceptionHandler = new DefaultUEH(defaultHandler, context, UEHConfig.getInstance());
        Thread.setDefaultUncaughtExceptionHandler(customCrashExceptionHandler);
    }
}
