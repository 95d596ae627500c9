/*
 * Process-wide singleton that finds the name of the current process. It prefers the platform API
 * and falls back to parsing the kernel's command line file.
 */
package com.elnolia.common.utils.checkemulator;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * 运行环境信息。
 */
public class SecurityCheckUtil {

    private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();

    public static SecurityCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    private SecurityCheckUtil() {
    }

    /**
     * 当前进程名；9.0 以上取 Application.getProcessName()，否则读 /proc/self/cmdline。取不到时为 ""。
     */
    public String getCurrentProcessName() {
        // Application.getProcessName() exists only from API 28 (P). Older devices, or an empty
        // result, go on to the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            // Only the first 256 bytes are read, so a longer name comes back cut short.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return "";
            }
            int end = 0;
            // cmdline holds arguments separated by NUL bytes; stopping at the first NUL keeps only
            // the first argument. Example: bytes "com.app:push\0--x\0" give "com.app:push".
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
