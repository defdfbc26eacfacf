/*
 * Checks that getBaseDir falls back to the app's private huajiaosdk directory, with a trailing
 * separator, and creates it when external storage cannot be written.
 */
package com.com.bralefen.sdk.hjbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bralefen.sdk.hjbase.plugin.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HJDirUtilsNoSdcardTest {

    @Test
    public void baseDirIsTheAppsOwnWhenStorageIsNotWritable() {
        // Read-only media counts as not writable, so the external path is not used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        String base = HJDirUtils.getBaseDir();
        assertEquals(AppConfig.getAppContext().getDir("huajiaosdk", 0).getPath() + File.separator, base);
        assertTrue(new File(base).isDirectory());
    }
}
