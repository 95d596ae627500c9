/*
 * Alias for EncryptUtils.md5, with the same "" result for null or failure.
 */
package com.elnolia.common.utils;

/**
 * 密码等文本的 MD5（32 位小写十六进制，UTF-8）。
 */
public class MD5 {

    public static String getMD5String(String text) {
        return EncryptUtils.md5(text);
    }
}
