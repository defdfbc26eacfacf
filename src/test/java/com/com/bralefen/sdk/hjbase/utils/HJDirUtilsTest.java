/*
 * Checks the external base directory under the package name, that it and the chat log directory
 * are made again when asked for, and that both DiskUtils copies measure the base when given null.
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

// HJDirUtils keeps its base dir in a static: one method; the unmounted case has its own class.
@RunWith(RobolectricTestRunner.class)
public class HJDirUtilsTest {

    @Test
    public void baseDirOnMountedStorageAndFreeBytesOfIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String base = HJDirUtils.getBaseDir();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + AppConfig.getAppContext().getPackageName() + "/huajiaosdk/", base);
        // Deleting the directory shows that the next getBaseDir call makes it again and returns
        // the same path.
        assertTrue(new File(base).delete());
        assertEquals(base, HJDirUtils.getBaseDir());
        assertTrue(new File(base).isDirectory());
        assertEquals(base + "log/chat/", HJDirUtils.getChatLogDir());
        assertTrue(new File(base, "log/chat").isDirectory());

        // With 2,000,000 available blocks and the 4096-byte block size the assertions expect, free
        // space is 4096 × 2,000,000 = 8,192,000,000 bytes. The free-block figure of 2,500,000
        // plays no part.
        ShadowStatFs.registerStats(base, 3000000, 2500000, 2000000);
        // A null path makes both copies measure the base directory registered above.
        assertEquals(4096L * 2000000, DiskUtils.getFreeSpaces(null));
        assertEquals(4096L * 2000000,
                com.qihoo.livecloud.plugin.base.utils.DiskUtils.getFreeSpaces(null));
    }
}
