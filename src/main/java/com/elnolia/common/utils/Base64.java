/*
 * Wraps the JDK MIME decoder, which skips line breaks and other characters outside the alphabet;
 * null or malformed input gives an empty array.
 */
package com.elnolia.common.utils;

/**
 * 标准字母表的 Base64 解码（旧版本保存的密码）。
 */
public class Base64 {

    /**
     * 解码；忽略空白，非法输入返回空数组。
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return java.util.Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
