/*
 * Drives rooms through UnityRTCInterface and checks return codes, engine calls and Unity messages
 * for a host that creates, joins and leaves its room, a guest joining a named room, and empty
 * arguments.
 */
package com.qihoo.unityrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomLifecycleTest extends RoomTestSupport {
    @Test
    public void hostCreatesJoinsAndLeavesItsRoom() {
        assertEquals(0, rtc.createRoom("hostuid", "sign"));
        String created = awaitUnity("GameMain.onCreateSuccess(sn_");
        // The room's sn is the text between '(' and the closing ')' of the message, so
        // onCreateSuccess(sn_x) gives sn_x.
        String room = created.substring(created.indexOf('(') + 1, created.length() - 1);
        awaitEngine("setVideoProfile 38 true");
        awaitEngine("setClientRole 1");

        assertEquals(0, rtc.joinRoom(room, "hostuid", "sign"));
        awaitUnity("GameMain.onJoinSuccess(" + room + ")");
        assertTrue(engineCalls().contains("joinChannel " + room + " hostuid 1"));

        // Leaving returns 0 and leads to leaveChannel, destroy and a userStop stats line. With no
        // room left, a second leave returns -1.
        assertEquals(0, rtc.leaveRoom());
        awaitEngine("leaveChannel");
        awaitEngine("destroy");
        awaitLog("Stats", "userStop");
        assertEquals(-1, rtc.leaveRoom());
    }

    @Test
    public void guestWithNoRoomJoinsTheRoomItIsGiven() {
        assertEquals(0, rtc.joinRoom("room1", "guestuid", "sign"));
        awaitEngine("joinChannel room1 guestuid 1");
        awaitEngine("setClientRole 8");
        String joined = awaitUnity("GameMain.onJoinSuccess(sn_");
        // The guest's onJoinSuccess carries an sn_ value rather than the room name it was given,
        // and it is the only Unity message.
        assertNotEquals("GameMain.onJoinSuccess(room1)", joined);
        assertTrue(unity().toString(), unity().size() == 1);
    }

    @Test
    public void emptyArgumentsGiveMinusOneAndMakeNothing() {
        assertEquals(-1, rtc.createRoom("", "sign"));
        assertEquals(-1, rtc.createRoom("hostuid", null));
        assertEquals(-1, rtc.joinRoom("", "guestuid", "sign"));
        assertEquals(-1, rtc.joinRoom("room1", "guestuid", ""));
        // No Schedule log lines means the rejected calls started no work.
        assertTrue(logs("Schedule").isEmpty());
        assertEquals(-1, rtc.leaveRoom());
    }
}
