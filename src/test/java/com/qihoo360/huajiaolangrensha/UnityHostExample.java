/*
 * Plays Unity's part against the app: it calls the login and RTC interfaces, creates and joins a
 * room, pulls a guest, hands the engine two guest frames of different sizes, mutes and leaves.
 * Messages to Unity are read from log items tagged "Unity". printMessages and waitForMessage share
 * the index printed, so each message is printed once, in order.
 */
package com.qihoo360.huajiaolangrensha;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudEngine;
import com.qihoo.unitylogin.UnityLoginInterface;
import com.qihoo.unityrtc.UnityRTCInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start: Robolectric starts the app from the manifest and launches UnityBridgeActivity; this
 * does Unity's part, making its calls and printing each message sent to Unity and each value
 * returned. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Index of the next "Unity" log item not yet printed.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(UnityBridgeActivity.class).setup();

        UnityLoginInterface login = UnityLoginInterface.getInstance();
        System.out.println("isInstalledWeChat() = " + login.isInstalledWeChat());
        login.weChatLogin();
        printMessages();

        UnityRTCInterface rtc = UnityRTCInterface.getInstance();
        System.out.println("createRoom(hostuid, sign) = " + rtc.createRoom("hostuid", "sign"));
        String created = waitForMessage("onCreateSuccess");
        // Takes the text between the first '(' and the last character; for "X.onCreateSuccess(42)"
        // this gives "42".
        String room = created.substring(created.indexOf('(') + 1, created.length() - 1);
        System.out.println("joinRoom(" + room + ", hostuid, sign) = " + rtc.joinRoom(room, "hostuid", "sign"));
        waitForMessage("onJoinSuccess");

        System.out.println("convertUser(guestuid, guestsn, true) = " + rtc.convertUser("guestuid", "guestsn", true));
        // Runs the work posted by convertUser so the guest's render is set before frames are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        QHLiveCloudEngine.getInstance().getHostInEngine().deliverRemoteFrame("guestuid", new byte[320 * 240 * 4], 320, 240);
        QHLiveCloudEngine.getInstance().getHostInEngine().deliverRemoteFrame("guestuid", new byte[640 * 360 * 4], 640, 360);
        System.out.println("hasAvailableFrame() = " + rtc.hasAvailableFrame());
        System.out.println("getRemoteWidth() = " + rtc.getRemoteWidth());
        System.out.println("getRemoteHeight() = " + rtc.getRemoteHeight());

        System.out.println("muteLocalAudioStream(true) = " + rtc.muteLocalAudioStream(true));
        System.out.println("leaveRoom() = " + rtc.leaveRoom());
        // Called a second time to print what leaveRoom returns once the room is already left.
        System.out.println("leaveRoom() = " + rtc.leaveRoom());
        shadowOf(Looper.getMainLooper()).idle();
        printMessages();
    }

    /** Prints the messages sent to Unity since the last call; returns the last one. */
    private String printMessages() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Unity");
        String last = null;
        for (; printed < items.size(); printed++) {
            last = items.get(printed).msg;
            System.out.println("UnitySendMessage " + last);
        }
        return last;
    }

    private String waitForMessage(String method) throws InterruptedException {
        // Up to 250 rounds with a 20 ms sleep, about 5 seconds; each round runs posted main-looper
        // work, then checks the last message printed in that round for ".method(".
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = printMessages();
            if (last != null && last.contains("." + method + "(")) {
                return last;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Unity got no " + method);
    }
}
