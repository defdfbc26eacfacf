/*
 * Relies on init having chosen GPU capture and registers an encoder before each test. It then
 * drives rooms through the base class and reads the recorder's and video source's log lines to
 * follow frames from the recorder into the engine.
 */
package com.qihoo.unityrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;

import com.qihoo.livecloudrefactor.hostin.livingcamera.HostInRecorderController;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * GPU capture, as the SDK init sets it on SDK 35, on a device with a hardware H.264 encoder: the
 * recorder, face stickers and the support checks.
 */
@RunWith(RobolectricTestRunner.class)
public class GpuCaptureTest extends RoomTestSupport {
    @Before
    public void hardwareEncoder() {
        // A hardware encoder for video/avc that takes surface input. The last test shows the
        // support checks turn false once it is gone.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("hw.avc.encoder")
                .setIsEncoder(true)
                .setIsHardwareAccelerated(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
    }

    @Test
    public void recorderCapturesForThePushingHostUntilItLeaves() {
        // The test does not set the capture mode itself, so this holds only if init chose GPU
        // capture.
        assertSame(HostInConstant.VideoCapture.RECORD_GPU, HostInConstant.CURR_VIDEO_CAPTURE);
        hostJoined(rtc, "hostuid");
        UnityPlayer player = BasicConfig.getInstance().getUnityPlayer();
        // Joining in GPU mode puts a GLSurfaceView first in the Unity player, and leaving removes
        // it, as the count of 0 at the end shows.
        assertTrue(player.getChildAt(0) instanceof GLSurfaceView);
        assertTrue(engineCalls().contains("useHardwareEncoder true"));
        HostInRecorderController recorder = HostInRecorderController.getCurrent();
        // Before the recorder starts, an 8×4 frame of 8×4×4 = 128 bytes is refused.
        assertFalse(recorder.deliverLocalFrame(new byte[8 * 4 * 4], 8, 4));

        // Converting the host's own uid to pushing starts the recorder. After that the same frame
        // is taken, sets the local size and reaches the video source.
        rtc.convertUser("hostuid", "hostsn", true);
        awaitLog("HostInRecorderController", "startCameraRecorder");
        assertTrue(recorder.deliverLocalFrame(new byte[8 * 4 * 4], 8, 4));
        assertEquals(8, rtc.getLocalWidth());
        assertEquals(4, rtc.getLocalHeight());
        assertTrue(logs("QHLiveCloudVideoSourceEvent").contains("deliverFrame 8x4"));

        rtc.leaveRoom();
        // Leaving the room destroys the recorder.
        awaitLog("HostInRecorderController", "destroy");
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void recorderCapturesForThePushingGuest() {
        rtc.joinRoom("room1", "guestuid", "sign");
        awaitUnity("GameMain.onJoinSuccess(sn_");
        rtc.convertUser("guestuid", "guestsn", true);
        awaitLog("HostInRecorderController", "startCameraRecorder");
        assertTrue(HostInRecorderController.getCurrent().deliverLocalFrame(new byte[8 * 4 * 4], 8, 4));
        assertEquals(8, rtc.getLocalWidth());
        assertTrue(logs("QHLiveCloudVideoSourceEvent").contains("deliverFrame 8x4"));
    }

    @Test
    public void faceStickersGoToTheRecorder() {
        hostJoined(rtc, "hostuid");
        // openFaceu returns 0 with a name and path, -1 when either part is empty, and 0 for a name
        // alone.
        assertEquals(0, rtc.openFaceu("sticker1", "/faceu/sticker1"));
        assertEquals(0, rtc.stopFaceu());
        assertEquals(-1, rtc.openFaceu("sticker1", ""));
        assertEquals(-1, rtc.openFaceu(""));
        assertEquals(0, rtc.openFaceu("sticker1"));
        // Only the two-argument open and the stop are checked in the recorder's log.
        assertTrue(logs("HostInRecorderController").containsAll(
                java.util.Arrays.asList("openFaceu sticker1 /faceu/sticker1", "stopFaceu")));
    }

    @Test
    public void beautyAndFaceuFollowTheHardwareEncoder() {
        assertEquals(0, rtc.openBeauty(true));
        assertTrue(rtc.isSupportBeauty());
        assertTrue(rtc.isSupportFaceu());
        // After the codecs are cleared both checks report false, so support follows the encoder
        // present at each call.
        ShadowMediaCodecList.reset();
        assertFalse(rtc.isSupportBeauty());
        assertFalse(rtc.isSupportFaceu());
    }
}
