/*
 * Runs the same free-space checks on both DiskUtils.getFreeSpaces copies. They are passed in as
 * method references, so each gets identical inputs.
 */
package com.com.bralefen.sdk.hjbase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.function.ToLongFunction;

/** Both copies of DiskUtils, this package's and the live-cloud plug-in's. */
@RunWith(RobolectricTestRunner.class)
public class DiskUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fullVolumeIsZeroNoBlocksOrNoDirectoryIsMinusOne() throws Exception {
        String full = tmp.newFolder("full").getPath();
        String empty = tmp.newFolder("empty").getPath();
        // The arguments are block count, free blocks and available blocks. The first volume has
        // blocks but none available and gives 0; the second has no blocks at all.
        ShadowStatFs.registerStats(full, 100, 0, 0);
        ShadowStatFs.registerStats(empty, 0, 0, 0);
        File file = tmp.newFile("plain");
        for (ToLongFunction<String> freeSpaces : Arrays.<ToLongFunction<String>>asList(DiskUtils::getFreeSpaces,
                com.qihoo.livecloud.plugin.base.utils.DiskUtils::getFreeSpaces)) {
            assertEquals(0L, freeSpaces.applyAsLong(full));
            assertEquals(-1L, freeSpaces.applyAsLong(empty));
            // A path under a plain file cannot be a directory, and it gives -1, the same as a
            // volume with no blocks.
            assertEquals(-1L, freeSpaces.applyAsLong(new File(file, "sub").getPath()));
        }
    }
}
