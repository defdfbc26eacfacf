/*
 * Adds a directory to the places the app's class loader searches for native libraries. It reaches
 * through reflection into BaseDexClassLoader's internal pathList and puts the directory first in
 * nativeLibraryDirectories. When that field is a File array, it is replaced by one a slot longer.
 * When it is a list, a new list is stored and the lookup elements are rebuilt through
 * makePathElements, whose signature is tried in three forms. With no BaseDexClassLoader class the
 * method returns false and changes nothing; reflection failures otherwise propagate as the
 * declared checked exceptions.
 */
package com.bralefen.sdk.hjbase.plugin.core;

import android.content.Context;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PluginNativeHelper {
    /**
     * Prepending means a library in dir wins over a same-named one in an existing directory. The
     * context's class loader must be a BaseDexClassLoader, or the cast throws ClassCastException.
     */
    public static boolean addNativeDirectory(Context context, String dir) throws IllegalAccessException,
            NoSuchFieldException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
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

            // Builds the longer array, e.g. origin [A, B] becomes [dir, A, B].
            File[] userDirs = (File[]) Array.newInstance(File.class, origin.length + 1);
            Array.set(userDirs, 0, new File(dir));
            for (int i = 1; i < origin.length + 1; i++) {
                Array.set(userDirs, i, origin[i - 1]);
            }
            result = userDirs;
        } else {
            ArrayList<File> origin = (ArrayList<File>) nativeDirField.get(pathList);
            // Copying leaves the original list object untouched until the field is replaced.
            ArrayList<File> newNativeDirList = new ArrayList<File>(origin);
            newNativeDirList.add(0, new File(dir));
            result = newNativeDirList;
            // The lookup elements are rebuilt before the field itself is replaced.
            setNativeLibraryPathElements(pathList, newNativeDirList);
        }
        nativeDirField.set(pathList, result);
        // This only resets the flag on this Field object, not on the underlying field.
        nativeDirField.setAccessible(false);
        return true;
    }

    /**
     * From Android 6 on, libraries are looked up in nativeLibraryPathElements, which are made from
     * the native library directories and the system ones.
     */
    private static void setNativeLibraryPathElements(Object pathList, List<File> nativeDirs) throws IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // The system directories are appended after the app ones, so the new directory, sitting
        // first, is searched before everything else.
        Class<?> cls = pathList.getClass();
        List<File> allDirs = new ArrayList<File>(nativeDirs);
        allDirs.addAll((List<File>) getField(pathList, cls, "systemNativeLibraryDirectories"));
        Object elements;
        try {
            // Android 8 and later
            Method make = cls.getDeclaredMethod("makePathElements", List.class);
            make.setAccessible(true);
            // makePathElements is static, so it is invoked with a null receiver.
            elements = make.invoke(null, allDirs);
        } catch (NoSuchMethodException e) {
            try {
                // Android 7
                Method make = cls.getDeclaredMethod("makePathElements", List.class, List.class, ClassLoader.class);
                make.setAccessible(true);
                // The IOException list only collects errors, and it is discarded afterwards.
                elements = make.invoke(null, allDirs, new ArrayList<IOException>(), null);
            } catch (NoSuchMethodException e2) {
                // Android 6
                Method make = cls.getDeclaredMethod("makePathElements", List.class, File.class, List.class);
                make.setAccessible(true);
                elements = make.invoke(null, allDirs, null, new ArrayList<IOException>());
            }
        }
        Field elementsField = cls.getDeclaredField("nativeLibraryPathElements");
        elementsField.setAccessible(true);
        elementsField.set(pathList, elements);
    }

    private static Object getPathList(Object loader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return getField(loader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * getDeclaredField only sees fields declared on cls itself, not inherited ones. That is why
     * getPathList passes BaseDexClassLoader explicitly rather than the loader's runtime class.
     */
    private static Object getField(Object obj, Class cls, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * Detects whether the runtime provides BaseDexClassLoader at all.
     */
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
