/*
 * Reads a static field by name, including a non-public one via setAccessible, and returns it only
 * if it is an instance of the requested type.
 */
package com.elnolia.common.utils;

import java.lang.reflect.Field;

/**
 * 反射工具。
 */
public class ReflectionUtils {

    /**
     * 读取类的静态字段，值不是 type 的实例（或为 null）时返回 null。
     */
    public static <T> T getClassStaticFieldWithType(Class<?> cls, Class<T> type, String field)
            throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches cls itself, not its superclasses; a missing field propagates
        // NoSuchFieldException to the caller.
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // A null target works only for static fields; Field.get on an instance field with null
        // throws NullPointerException.
        Object value = f.get(null);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
