/*
 * Stand-in for the live cloud tools' DeviceIDUtils: uses the ANDROID_ID
 * setting as the device id.
 */
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.provider.Settings;

public class DeviceIDUtils {

    public static String getIMEI2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
