/*
 * Tests the speaker, mic and audio-pull calls of rtc by marking how many engine calls were logged,
 * running one call, and comparing the calls logged since the mark with strings in the engine's log
 * format ("name args"). Remote video is checked by handing frames to the engine's
 * deliverRemoteFrame and reading the result and hasAvailableFrame. Work that the calls post is
 * waited for with awaitEngine or idle before the log is read. The capture mode is a static that
 * every test here sets again before it runs.
 */
package com.qihoo.unityrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Switching the speaker, the mic and audio-only pulls, with preview-frame capture (as the SDK init
 * sets it below API 20), so that preview runs through the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSwitchTest extends RoomTestSupport {
    @Before
    public void previewFrameCapture() {
        // CURR_VIDEO_CAPTURE is static and outlives a test, so it is set before each one; the
        // preview assertions below then do not depend on which test ran first.
        HostInConstant.CURR_VIDEO_CAPTURE = HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME;
    }

    /**
     * Keeps only the calls logged at or after index from, so an assertion sees just what the step
     * under test caused; with 10 calls at the mark and 3 more after, it gives those 3.
     */
    private List<String> callsSince(int from) {
        List<String> calls = engineCalls();
        return calls.subList(from, calls.size());
    }

    @Test
    public void ownUidPushesAndAnotherUidIsPulled() {
        hostJoined(rtc, "hostuid");

        int from = engineCalls().size();
        assertEquals(0, rtc.convertUser("hostuid", "hostsn", false));
        // With the flag false the own uid still unmutes audio, and video is unmuted and then muted
        // again, in exactly this order.
        assertEquals("[muteLocalAudioStream false, muteLocalVideoStream false, muteLocalVideoStream true]",
                callsSince(from).toString());

        from = engineCalls().size();
        assertEquals(0, rtc.convertUser("hostuid", "hostsn", true));
        awaitEngine("startPreview");
        assertTrue(callsSince(from).contains("muteLocalAudioStream false"));
        // With the flag true the own video stays unmuted and preview starts.
        assertFalse(callsSince(from).contains("muteLocalVideoStream true"));

        from = engineCalls().size();
        // Another uid is pulled: its video gets an external render, the own preview stops and the
        // own mic is muted.
        assertEquals(0, rtc.convertUser("guestuid", "guestsn", true));
        awaitEngine("setRemoteVideoExternalRender guestuid guestsn");
        awaitEngine("stopPreview");
        assertTrue(callsSince(from).contains("muteLocalAudioStream true"));
        // The frame is taken only because a render callback was registered for guestuid by the
        // pull above.
        assertTrue(engine().deliverRemoteFrame("guestuid", new byte[64], 4, 4));
        assertTrue(rtc.hasAvailableFrame());
    }

    @Test
    public void convertUserNeedsAJoinedRoomAndAUid() {
        // No room yet, so the call is refused with -1.
        assertEquals(-1, rtc.convertUser("guestuid", "guestsn", true));
        createRoom(rtc, "hostuid");
        int from = engineCalls().size();
        assertEquals(0, rtc.convertUser("guestuid", "guestsn", true));
        // Runs posted work so that any engine call convertUser queued would be logged; none is
        // expected while the room is only created, not joined.
        idle();
        assertEquals("[]", callsSince(from).toString());
        assertEquals(-1, rtc.convertUser("", "guestsn", true));
        // preConvertUser is also refused with -1 while the room is only created.
        assertEquals(-1, rtc.preConvertUser("hostuid", "hostsn"));
    }

    @Test
    public void closeMicMutesAndStopsPreviewAndPulling() {
        hostJoined(rtc, "hostuid");
        rtc.convertUser("guestuid", "guestsn", true);
        awaitEngine("setRemoteVideoExternalRender guestuid guestsn");
        rtc.closeMic();
        // closeMic removes the guest's render, so the engine then has no callback for a frame of
        // guestuid and returns false.
        awaitEngine("removeRemoteVideo guestsn guestuid");
        assertFalse(engine().deliverRemoteFrame("guestuid", new byte[64], 4, 4));

        rtc.convertUser("hostuid", "hostsn", true);
        awaitEngine("startPreview");
        int from = engineCalls().size();
        rtc.closeMic();
        awaitEngine("stopPreview");
        // After pushing, closeMic stops preview and mutes the own audio.
        assertTrue(callsSince(from).contains("muteLocalAudioStream true"));
    }

    @Test
    public void muteLocalAudioStreamNeedsARoom() {
        assertEquals(-1, rtc.muteLocalAudioStream(true));
        createRoom(rtc, "hostuid");
        assertEquals(0, rtc.muteLocalAudioStream(false));
        // The last logged call is the mute itself, so nothing else ran after it.
        assertEquals("muteLocalAudioStream false", engineCalls().get(engineCalls().size() - 1));
    }

    @Test
    public void audioPullTakesAnotherUsersAudioOnly() {
        assertEquals(-1, rtc.startPullAudioStream("guestuid", "guestsn"));
        hostJoined(rtc, "hostuid");
        assertEquals(-1, rtc.startPullAudioStream("", "guestsn"));
        assertEquals(-1, rtc.stopPullAudioStream("guestuid", ""));

        assertEquals(0, rtc.startPullAudioStream("hostuid", "hostsn"));
        assertEquals(0, rtc.startPullAudioStream("guestuid", "guestsn"));
        awaitEngine("setRemoteVideoExternalRender guestuid guestsn");
        // The own uid is accepted with 0 but gets no render.
        assertFalse(engineCalls().contains("setRemoteVideoExternalRender hostuid hostsn"));
        // The render is registered, yet the frame is refused: deliverRemoteFrame returns false
        // only when the callback gave no buffer, so an audio-only pull takes no video.
        assertFalse(engine().deliverRemoteFrame("guestuid", new byte[64], 4, 4));
        assertFalse(rtc.hasAvailableFrame());

        assertEquals(0, rtc.stopPullAudioStream("guestuid", "guestsn"));
        awaitEngine("removeRemoteVideo guestsn guestuid");
    }
}
