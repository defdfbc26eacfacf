/*
 * Checks that PluginNativeHelper.addNativeDirectory puts a new library directory ahead of those a
 * class loader already searches. A PathClassLoader with two native paths is handed out through a
 * context wrapper. The loader's private path list is then read by reflection, both the directory
 * list and the elements built from it.
 */
package com.bralefen.sdk.hjbase.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.bralefen.sdk.hjbase.plugin.AppConfig;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.PathClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginNativeHelperTest {

    @Test
    public void newDirectoryComesFirstAmongNativeDirectoriesAndLookups() throws Exception {
        // The empty dex path gives the loader no code. The second argument gives it two native
        // directories, joined by the platform separator, which the list check expects after the
        // new one.
        final PathClassLoader loader = new PathClassLoader("",
                "/vendor/lib1" + File.pathSeparator + "/vendor/lib2", getClass().getClassLoader());
        // Overriding getClassLoader decides which loader the helper, given only the context, ends
        // up changing.
        ContextWrapper context = new ContextWrapper(AppConfig.getAppContext()) {
            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }
        };
        File pluginLib = new File(context.getFilesDir(), "plugin/lib");
        // The directory is created before the call so that it yields a lookup element as well as a
        // list entry.
        assertTrue(pluginLib.mkdirs());
        assertTrue(PluginNativeHelper.addNativeDirectory(context, pluginLib.getPath()));

        Field pathList = BaseDexClassLoader.class.getDeclaredField("pathList");
        pathList.setAccessible(true);
        Object list = pathList.get(loader);
        Field dirs = list.getClass().getDeclaredField("nativeLibraryDirectories");
        dirs.setAccessible(true);
        assertEquals(Arrays.asList(pluginLib, new File("/vendor/lib1"),
                new File("/vendor/lib2")), dirs.get(list));
        // Android looks libraries up in these elements, made from the directories that exist.
        Field elements = list.getClass().getDeclaredField("nativeLibraryPathElements");
        elements.setAccessible(true);
        // Element 0 naming the new directory shows it is searched first, not only listed first.
        assertEquals("directory \"" + pluginLib + "\"", String.valueOf(((Object[]) elements.get(list))[0]));
    }
}
