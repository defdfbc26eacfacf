/*
 * Starts the application from the manifest, checks that it is UnityBridgeApp, then launches
 * UnityBridgeActivity and checks that BasicConfig holds the application, the activity and its
 * player view.
 */
package com.qihoo360.huajiaolangrensha;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.qihoo.unityrtc.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromManifestAndActivityHandsOnItsPlayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnityBridgeApp);
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();

        BasicConfig config = BasicConfig.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), config.getContext());
        assertSame(activity, config.getCurActivity());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player is the first child of the activity's content view.
        assertSame(content.getChildAt(0), config.getUnityPlayer());
    }
}
