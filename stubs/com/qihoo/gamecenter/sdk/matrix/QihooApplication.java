/*
 * Stand-in for the game-center SDK's Application base class; the SDK itself is not here.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Application;

public class QihooApplication extends Application {
}
