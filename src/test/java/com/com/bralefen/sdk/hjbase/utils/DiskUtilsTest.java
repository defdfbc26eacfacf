package com.com.bralefen.sdk.hjbase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fullVolumeIsZeroNoBlocksOrNoDirectoryIsMinusOne() throws Exception {
        String full = tmp.newFolder("full").getPath();
        String empty = tmp.newFolder("empty").getPath();
        ShadowStatFs.registerStats(full, 100, 0, 0);
        ShadowStatFs.registerStats(empty, 0, 0, 0);
        assertEquals(0L, DiskUtils.getFreeSpaces(full));
        assertEquals(-1L, DiskUtils.getFreeSpaces(empty));
        File file = tmp.newFile("plain");
        assertEquals(-1L, DiskUtils.getFreeSpaces(new File(file, "sub").getPath()));
    }
}
