package com.qihoo.unityrtc;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * One holder per process for what the SDK init and the launcher activity hand on: the application
 * context, the current activity and its Unity player.
 */
public class BasicConfig {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final BasicConfig instance = new BasicConfig();

    /**
     * Every field stays null or false until its setter runs, and the getters return that value.
     */
    private Context context;
    private Activity curActivity;
    private UnityPlayer unityPlayer;
    private boolean useFaceu;

    /**
     * Private, so getInstance is the only way to reach the one instance.
     */
    private BasicConfig() {
    }

    public static BasicConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
    }

    public UnityPlayer getUnityPlayer() {
        return unityPlayer;
    }

    public void setUnityPlayer(UnityPlayer unityPlayer) {
        this.unityPlayer = unityPlayer;
    }

    public void setUseFaceu(boolean useFaceu) {
        this.useFaceu = useFaceu;
    }
}
