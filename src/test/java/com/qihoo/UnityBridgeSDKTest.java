/*
 * Checks what app start leaves behind: the application as BasicConfig's context, one initSDK line
 * in the log file, the video-capture flag, GPU capture and a crash-handler chain ending in the
 * handler set beforehand. It then calls both initSDK entry points again to show they neither run
 * init again nor replace the handler.
 */
package com.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.qihoo.unitylogin.UnityLoginInterface;
import com.qihoo.unityrtc.BasicConfig;
import com.qihoo.unityrtc.HostInConstant;
import com.qihoo.unityrtc.UnityRTCInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logger.LibConifg;

/** Init runs only for the first UnityBridgeApp of the JVM, so the start is one test. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeSDKTest {
    /**
     * Collects the crashes that reach the earlier handler, to show that the chain ends there.
     */
    private static final List<Throwable> passedOn = new ArrayList<>();

    /** Runs in the sandbox before the app is made: the handler init finds. */
    @BeforeClass
    public static void setPriorHandler() {
        // Installing it in BeforeClass makes it the default handler already in place when init
        // wraps it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
    }

    @Test
    public void appStartRunsInitOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BasicConfig.getInstance().getContext());
        File log = new File(LibConifg.getLogDefaultDir() + "/logs", "unity_rtc_logs.txt");
        // count splits the whole log on the text, so a single match gives two parts and a count of
        // 1.
        assertEquals(1, count(log, "D/Dana: ======initSDK"));
        assertTrue(PreferenceManager.getBoolean("key_video_capture", false));
        assertEquals(HostInConstant.VideoCapture.RECORD_GPU, HostInConstant.CURR_VIDEO_CAPTURE);

        // Bugly's handler is on top and hands a crash to DefaultUEH, which passes it on.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeException crash = new RuntimeException("crash");
        // A crash fed to the top handler must be logged once under DefaultUEH and arrive unchanged
        // at the earlier handler.
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, ShadowLog.getLogsForTag("DefaultUEH").size());
        assertEquals(Collections.singletonList(crash), passedOn);

        UnityRTCInterface.initSDK(app);
        UnityLoginInterface.initSDK(app);
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        // The shorter text still matches only once, so the repeated calls wrote no new initSDK
        // line.
        assertEquals(1, count(log, "======initSDK"));
    }

    private static int count(File file, String line) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The text is used as a regex. Limit -1 keeps trailing empty parts, so a match at the very
        // end still counts.
        return text.split(line, -1).length - 1;
    }
}
