/*
 * Hashes UTF-8 text with MessageDigest MD5 and hex-encodes the 16-byte digest by hand into 32
 * characters.
 */
package com.elnolia.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要工具。
 */
public class EncryptUtils {

    /**
     * UTF-8 文本的 MD5，32 位小写十六进制；null 或失败时返回 ""。
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0xF after the
                // shift drops sign extension, so byte 0xA3 (-93) gives "a3". forDigit yields
                // lowercase letters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
