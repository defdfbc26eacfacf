/*
 * Checks that a login with the app absent sends Unity exactly one GameMain.WeChatNotInstall()
 * message.
 */
package com.qihoo.unitylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qihoo360.huajiaolangrensha.UnityBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityLoginInterfaceTest {

    @Test
    public void weChatLoginWithoutWeChatTellsGameMain() {
        // The bridge activity is launched first so that the login code has what it needs to send
        // messages to Unity.
        Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        UnityLoginInterface login = UnityLoginInterface.getInstance();

        assertFalse(login.isInstalledWeChat());
        login.weChatLogin();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        // One message only: the missing app is reported once and nothing else is sent.
        assertEquals(1, sent.size());
        assertEquals("GameMain.WeChatNotInstall()", sent.get(0).msg);
    }
}
