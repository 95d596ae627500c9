/*
 * Loads classes by name and uses reflection on framework internals of the running process.
 * closeAndroidPDialog loads two framework classes through loadClass. It then sets the
 * mHiddenApiWarningShown field of the current ActivityThread to true.
 */
package com.elnolia.common.utils;

import android.content.Context;

import com.elnolia.common.utils.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ClassUtils {

    private static ClassUtils instance = null;


    public static ClassUtils getInstance() {
        if (instance == null) {
            synchronized (ClassUtils.class) {
                if (instance == null) {
                    instance = new ClassUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Tries the context's class loader first, then Class.forName. A successful forName replaces
     * the first result, a failed one keeps it, and null comes back only when both fail.
     */
    public Class<?> loadClass(Context context, String className) {
        Logger.i("Load Class Name : " + className);
        Class<?> clz = null;
        try {
            ClassLoader classLoader = context.getClassLoader();
            clz = classLoader.loadClass(className);
        } catch (Exception e) {
            Logger.i("ClassLoader --> " + e);
        }
        try {
            clz = Class.forName(className);
        } catch (Exception e) {
            Logger.i("ClassForName--> " + e);
        }
        return clz;
    }


    public void closeAndroidPDialog(Context context) {
        // Each reflective step has its own try block, so a missing class or member is logged and
        // the second step still runs. This includes the NullPointerException raised when loadClass
        // returns null.
        try {
            Class<?> clazz = loadClass(context, "android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            Logger.i("反射失败 --> " + e.getMessage());
        }

        try {
            Class<?> aClass = loadClass(context, "android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.i("反射失败 --> " + e.getMessage());
        }
    }

}
