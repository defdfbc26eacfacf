/*
 * Drives frames toward Unity under preview-frame capture: remote frames of a pulled user, local
 * frames while previewing, and UnityRenderCallback's buffer pool. The engine's deliver calls
 * return whether a frame was taken, and the rtc getters report the size of the latest one taken.
 */
package com.qihoo.unityrtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoo.unityrtc.controller.UnityLocalDataCallback;
import com.qihoo.unityrtc.controller.UnityRenderCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote and local frames on their way to Unity, with preview-frame capture (as the SDK init sets
 * it below API 20), so that local frames come from the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest extends RoomTestSupport {
    @Before
    public void previewFrameCapture() {
        // JUnit runs the base class's launch first, so this overrides whatever capture init chose
        // before any room is made.
        HostInConstant.CURR_VIDEO_CAPTURE = HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME;
    }

    @Test
    public void framesOfThePulledUserReachUnity() {
        // Before any room the texture data is null. After the user is pulled it is an empty array
        // until a frame arrives.
        assertNull(rtc.getTextureData());
        hostJoined(rtc, "hostuid");
        rtc.convertUser("guestuid", "guestsn", true);
        awaitEngine("setRemoteVideoExternalRender guestuid guestsn");
        assertArrayEquals(new byte[0], rtc.getTextureData());
        assertFalse(rtc.hasAvailableFrame());

        // Remote frames use four bytes a pixel, 16×8×4 = 512 and then 32×16×4 = 2048 bytes, and
        // the size reported is that of the last one.
        assertTrue(engine().deliverRemoteFrame("guestuid", new byte[16 * 8 * 4], 16, 8));
        assertTrue(engine().deliverRemoteFrame("guestuid", new byte[32 * 16 * 4], 32, 16));
        assertTrue(rtc.hasAvailableFrame());
        assertEquals(32, rtc.getRemoteWidth());
        assertEquals(16, rtc.getRemoteHeight());
    }

    @Test
    public void localFramesReachUnityOnlyWhilePreviewing() {
        hostJoined(rtc, "hostuid");
        rtc.startPreview();
        awaitEngine("startPreview");
        // Local frames use 12 bits a pixel, 8×4×3/2 = 48 bytes.
        assertTrue(engine().deliverLocalFrame(new byte[8 * 4 * 3 / 2], 8, 4));
        assertEquals(8, rtc.getLocalWidth());
        assertEquals(4, rtc.getLocalHeight());

        rtc.stopPreview();
        awaitEngine("stopPreview");
        // After stopPreview the frame is refused, and the width stays 8 from the last frame taken.
        assertFalse(engine().deliverLocalFrame(new byte[16 * 8 * 3 / 2], 16, 8));
        assertEquals(8, rtc.getLocalWidth());

        // A fresh callback that was never started drops even a correctly sized 4×4 frame of 24
        // bytes and keeps width 0.
        UnityLocalDataCallback local = new UnityLocalDataCallback();
        local.onFrameAvailable(new byte[24], 4, 4);
        assertEquals(0, local.getWidth());
    }

    @Test
    public void renderPoolRebuildsForLargerFramesAndAnswersMinusOneWhenFull() {
        // The pool has four slots: dequeues give 0 to 3, then -1 while all are out.
        UnityRenderCallback render = new UnityRenderCallback();
        assertNull(render.getInputBuffer(0));
        for (int i = 0; i < 4; i++) {
            assertEquals(i, render.dequeueInputBuffer(2, 2, 2));
        }
        assertEquals(-1, render.dequeueInputBuffer(2, 2, 2));
        // Queueing the -1 that a full pool gave makes no frame available.
        render.queueInputBuffer(-1, "guestuid", 2, 2, 2);
        assertFalse(render.hasAvailableFrame());

        render.queueInputBuffer(0, "guestuid", 2, 2, 2);
        assertTrue(render.hasAvailableFrame());
        // Capacities are four bytes a pixel: 16 for 2×2 here and 64 for 4×4 below.
        assertEquals(16, UnityRenderCallback.getByteBuffer().capacity());
        // Returning after a frame was queued frees slot 0, so it is handed out again.
        render.returnProducerPixelBuffer(null);
        assertEquals(0, render.dequeueInputBuffer(2, 2, 2));

        // A larger size rebuilds the pool. Slot 0 comes back with 64 bytes and, once it is
        // returned, slots 1 to 3 follow.
        assertEquals(0, render.dequeueInputBuffer(4, 4, 4));
        assertEquals(64, render.getInputBuffer(0).capacity());
        render.returnProducerPixelBuffer(null);
        for (int i = 1; i < 4; i++) {
            assertEquals(i, render.dequeueInputBuffer(4, 4, 4));
        }
        assertEquals(-1, render.dequeueInputBuffer(4, 4, 4));

        // setExpireUid for the frame's user leaves no frame available and lets the next dequeue
        // succeed with index 0.
        render.queueInputBuffer(1, "guestuid", 4, 4, 4);
        render.setExpireUid("guestuid");
        assertFalse(render.hasAvailableFrame());
        assertEquals(0, render.dequeueInputBuffer(4, 4, 4));

        render.queueInputBuffer(0, "guestuid", 4, 4, 4);
        render.returnProducerPixelBuffer(render.getConsumerPixelBuffer());
        assertEquals(1, render.dequeueInputBuffer(4, 4, 4));
    }
}
