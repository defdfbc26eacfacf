/*
 * Fires offline, lost-connection and error events at the shared engine handler, once with a host's
 * controller listening and once with a guest's, and expects the same Unity messages from both.
 */
package com.qihoo.unityrtc;

import static org.junit.Assert.assertEquals;

import com.qihoo.unityrtc.controller.HostInCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Events of the engine, which calls its handler HostInCallback, reaching Unity. */
@RunWith(RobolectricTestRunner.class)
public class EngineEventsTest extends RoomTestSupport {
    private void fireEvents() {
        // Earlier messages come from creating or joining, so only the new tail is compared.
        int before = unity().size();
        // Four events give three messages, two onConnectionLost and an onJoinError with code 17,
        // so one of the first three events sends nothing to Unity.
        HostInCallback.getInstance().onUserOffline("guestuid", 1);
        HostInCallback.getInstance().onUserOffline("guestuid", 0);
        HostInCallback.getInstance().onConnectionLost();
        HostInCallback.getInstance().onError(17);
        assertEquals(Arrays.asList("GameMain.onConnectionLost()", "GameMain.onConnectionLost()",
                "GameMain.onJoinError(err=17)"), unity().subList(before, unity().size()));
    }

    @Test
    public void hostPassesOfflineLostConnectionAndErrorsOn() {
        hostJoined(rtc, "hostuid");
        fireEvents();
    }

    @Test
    public void guestPassesOfflineLostConnectionAndErrorsOn() {
        rtc.joinRoom("room1", "guestuid", "sign");
        awaitUnity("GameMain.onJoinSuccess(");
        fireEvents();
    }
}
