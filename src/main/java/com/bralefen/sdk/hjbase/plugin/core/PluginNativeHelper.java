package com.bralefen.sdk.hjbase.plugin.core;

import android.content.Context;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class PluginNativeHelper {
    public static boolean addNativeDirectory(Context context, String dir) throws IllegalAccessException,
            NoSuchFieldException, ClassNotFoundException {
        if (!hasDexClassLoader()) {
            return false;
        }
        BaseDexClassLoader classLoader = (BaseDexClassLoader) context.getClassLoader();
        Object pathList = getPathList(classLoader);
        Field nativeDirField = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
        nativeDirField.setAccessible(true);
        Object nativeDirs = nativeDirField.get(pathList);
        com.qihoo.livecloud.tools.Logger.d("Logger", "native directory type=" + nativeDirs.getClass().getSimpleName());

        // put the new directory in front of the existing native library directories
        Object result;
        if (nativeDirs instanceof File[]) {
            File[] origin = (File[]) nativeDirField.get(pathList);

            File[] userDirs = (File[]) Array.newInstance(File.class, origin.length + 1);
            Array.set(userDirs, 0, new File(dir));
            for (int i = 1; i < origin.length + 1; i++) {
                Array.set(userDirs, i, origin[i - 1]);
            }
            result = userDirs;
        } else {
            ArrayList<File> origin = (ArrayList<File>) nativeDirField.get(pathList);
            ArrayList<File> newNativeDirList = new ArrayList<File>(origin);
            newNativeDirList.add(0, new File(dir));
            result = newNativeDirList;
        }
        nativeDirField.set(pathList, result);
        nativeDirField.setAccessible(false);
        return true;
    }

    private static Object getPathList(Object loader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return getField(loader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static Object getField(Object obj, Class cls, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        Object localObject = field.get(obj);
        return localObject;
    }

    private static boolean hasDexClassLoader() {
        boolean result = false;
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
            result = true;
        } catch (ClassNotFoundException ignored) {
        }
        return result;
    }
}
