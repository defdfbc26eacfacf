/*
 * Checks that FileUtil.writeFileData writes nothing while the folder is missing, and once it
 * exists saves each buffer as a file a0, a1, and so on, holding the given bytes, up to ten files.
 */
package com.qihoo.unityrtc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

// FileUtil keeps its count in a static: one method covers the whole sequence.
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void nothingWithoutTheFolderThenTenBuffersAtMost() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "123aaa");
        FileUtil.writeFileData(new byte[] {99});
        // The write is dropped and the folder is not created.
        assertFalse(dir.exists());

        assertTrue(dir.mkdirs());
        for (int i = 0; i < 12; i++) {
            FileUtil.writeFileData(new byte[] {(byte) i});
        }
        String[] names = dir.list();
        Arrays.sort(names);
        // Twelve writes leave only a0 to a9; writes 10 and 11 make no file. The earlier write did
        // not count, since a0 holds byte 0.
        assertEquals(Arrays.asList("a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9"),
                Arrays.asList(names));
        for (int i = 0; i < 10; i++) {
            assertArrayEquals(new byte[] {(byte) i}, Files.readAllBytes(new File(dir, "a" + i).toPath()));
        }
    }
}
