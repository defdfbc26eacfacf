package com.qihoo.unityrtc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo360.huajiaolangrensha.UnityBridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's part for the room tests: launches the app's activity before each test and leaves
 * the room after it, reads what Unity and the stand-in engine were told, and waits for what the
 * engine's thread does.
 */
public abstract class RoomTestSupport {
    protected UnityRTCInterface rtc;

    @Before
    public void launch() {
        // A fresh activity is launched for every test.
        Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        rtc = UnityRTCInterface.getInstance();
    }

    @After
    public void leave() {
        // Returns 0 only when a room was open; then the test waits for the engine's destroy, so
        // the next test starts without a room.
        if (rtc.leaveRoom() == 0) {
            awaitEngine("destroy");
        }
        // Runs the main-thread tasks the test left behind.
        idle();
    }

    /** Messages sent to Unity, as "GameMain.method(argument)". */
    public static List<String> logs(String tag) {
        // Log lines of the given tag, oldest first.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static List<String> unity() {
        return logs("Unity");
    }

    public static List<String> engineCalls() {
        return logs("QHLiveCloudHostInEngine");
    }

    public static QHLiveCloudHostInEngine engine() {
        return QHLiveCloudEngine.getInstance().getHostInEngine();
    }

    /**
     * Runs the main thread's tasks until the log of tag holds a line starting with prefix, and
     * returns it; fails after 5 s.
     */
    public static String awaitLog(String tag, String prefix) {
        // 250 tries with a 20 ms sleep each: about 5 s.
        for (int i = 0; i < 250; i++) {
            // Each try first runs queued main-thread tasks, since some results are posted there.
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : logs(tag)) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            try {
                // Sleeps so the engine's thread can make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(tag + " never logged " + prefix + ": " + logs(tag));
    }

    public static String awaitUnity(String message) {
        return awaitLog("Unity", message);
    }

    public static String awaitEngine(String call) {
        return awaitLog("QHLiveCloudHostInEngine", call);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The room's sn from the onCreateSuccess message. */
    public static String createRoom(UnityRTCInterface rtc, String uid) {
        rtc.createRoom(uid, "sign");
        String line = awaitUnity("GameMain.onCreateSuccess(");
        // Waits for the role as well, so the room is set up before anyone joins.
        awaitEngine("setClientRole");
        // Strips the prefix and the closing parenthesis: "GameMain.onCreateSuccess(sn_1)" gives
        // "sn_1".
        return line.substring("GameMain.onCreateSuccess(".length(), line.length() - 1);
    }

    /** Creates a room as host and joins it; returns the room's sn. */
    public static String hostJoined(UnityRTCInterface rtc, String uid) {
        String room = createRoom(rtc, uid);
        rtc.joinRoom(room, uid, "sign");
        // The host's onJoinSuccess carries the same sn as its room.
        awaitUnity("GameMain.onJoinSuccess(" + room + ")");
        return room;
    }
}
