/*
 * Stand-in for the face-effect SDK's model installer; the face models are not here.
 */
package com.qihoo.livecloudrefactor.hostin.faceu;

import android.util.Log;

public class EffectManager {

    public static void copyAndUnzipModelFiles() {
        Log.i("EffectManager", "copyAndUnzipModelFiles: no face models in this build");
    }
}
