/*
 * Checks UnityRTCSDK.init in one test: it stores the application in BasicConfig, empties the logs
 * folder, and installs a DefaultUEH that passes crashes on to the handler that was set before it.
 * A second init must change nothing.
 */
package com.qihoo.unityrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logger.DefaultUEH;
import logger.LibConifg;

/** UnityRTCSDK.init runs once a JVM, so it is one test. */
@RunWith(RobolectricTestRunner.class)
public class UnityRTCSDKTest {

    @Test
    public void initWipesLogDirChainsHandlerAndRunsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(LibConifg.getLogDefaultDir() + "/logs");
        File left = new File(dir, "left.txt");
        // A leftover file, which init has to delete.
        assertTrue(left.createNewFile());
        List<Throwable> passedOn = new ArrayList<>();
        // A prior handler that records what it gets, so forwarding by DefaultUEH can be seen.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        // Cleared so that assertSame below proves init set the context.
        BasicConfig.getInstance().setContext(null);

        UnityRTCSDK.getInstance().init(app);
        assertSame(app, BasicConfig.getInstance().getContext());
        assertTrue(dir.isDirectory());
        assertFalse(left.exists());
        // The start's log is wiped too, and debug lines are below level 5.
        assertFalse(new File(dir, "unity_rtc_logs.txt").exists());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof DefaultUEH);
        RuntimeException crash = new RuntimeException("crash");
        handler.uncaughtException(Thread.currentThread(), crash);
        // The crash reached the prior handler exactly once.
        assertEquals(Collections.singletonList(crash), passedOn);

        assertTrue(left.createNewFile());
        UnityRTCSDK.getInstance().init(app);
        // The second init neither wipes the folder nor replaces the handler.
        assertTrue(left.exists());
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
    }
}
