/*
 * A Unity host activity. After the base class's onCreate has run, it registers itself and the
 * inherited mUnityPlayer in the BasicConfig singleton, so other code can reach the current
 * activity and player.
 */
package com.qihoo360.huajiaolangrensha;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.example.qihoo.unitysdk;
import com.qihoo.livecloudrefactor.hostin.livingcamera.HostInRecorderController;
import com.qihoo.unityrtc.BasicConfig;

public class UnityBridgeActivity extends unitysdk {
    private GLSurfaceView glView;
    private HostInRecorderController mRecorderController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasicConfig.getInstance().setCurActivity(this);
        BasicConfig.getInstance().setUnityPlayer(mUnityPlayer);
    }
}
