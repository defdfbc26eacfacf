package com.example.qihoo;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Activity that creates the Unity player and shows it as its content.
 */
public class unitysdk extends Activity {
    /**
     * Protected so subclasses can reach the player this activity made.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        // The player is the activity's whole content view.
        setContentView(mUnityPlayer);
    }
}
